package app.shop.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.callbacks.CountryPickerCallback;
import app.callbacks.CountrySelectionListener;
import app.config.model.Country;
import app.shop.ui.CountryPickerDialogFragment;

/**
 * Handles a tap on a country row in the country picker.
 */
public final class FilterSearchClickListener implements View.OnClickListener {
    public final CountryAdapter.CountryHolder holder;

    public FilterSearchClickListener(CountryAdapter.CountryHolder countryHolder) {
        this.holder = countryHolder;
    }

    @Override
    public final void onClick(View view) {
        CountryAdapter.CountryHolder countryHolder = this.holder;
        // -1 is RecyclerView.NO_POSITION, meaning the row is no longer laid out. Taps in that
        // state are ignored.
        if (countryHolder.getAdapterPosition() != -1) {
            CountryAdapter adapter = countryHolder.adapter;
            CountryPickerCallback listener = adapter.listener;
            // The index is into filteredItems, the list currently shown, not the full list.
            Country country = adapter.filteredItems.get(countryHolder.getAdapterPosition());
            // The cast requires the adapter's listener to be this fragment, otherwise a
            // ClassCastException is thrown. The keyboard is hidden before the selection is
            // delivered.
            CountryPickerDialogFragment fragment = (CountryPickerDialogFragment) listener;
            ((InputMethodManager) fragment.t().getSystemService("input_method"))
                    .hideSoftInputFromWindow(fragment.inputView.getWindowToken(), 0);
            CountrySelectionListener selectionListener = fragment.selectionListener;
            // The selection listener is optional. Q0(false, false) runs whether or not one is set.
            if (selectionListener != null) {
                selectionListener.onCountrySelected(country);
            }
            fragment.Q0(false, false);
        }
    }
}
