/*
 * Filters the country picker as the user types. After each edit it rebuilds the adapter's filtered
 * list with countries whose name starts with the trimmed query, ignoring case, and then refreshes
 * the adapter.
 */
package app.shop.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.config.model.Country;
import app.shop.adapter.CountryAdapter;

public class NameFilterWatcher implements TextWatcher {

    public final CountryPickerDialogFragment fragment;

    @Override
    public void afterTextChanged(Editable editable) {
        CountryAdapter adapter = fragment.adapter;
        String query = editable.toString().trim();
        // The filtered list is rebuilt from the full list on every edit, so removing characters
        // brings back earlier matches.
        adapter.filteredItems.clear();
        // A query of only whitespace trims to empty and shows every country.
        if (!query.trim().isEmpty()) {
            for (Country country : adapter.items) {
                if (country.getName().toLowerCase().startsWith(query.toLowerCase())) {
                    adapter.filteredItems.add(country);
                }
            }
        } else {
            adapter.filteredItems.addAll(adapter.items);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public NameFilterWatcher(CountryPickerDialogFragment countryPickerDialogFragment) {
        this.fragment = countryPickerDialogFragment;
    }
}
