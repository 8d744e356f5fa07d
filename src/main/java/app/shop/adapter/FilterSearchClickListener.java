/*
 * Handles a tap on a country row in a picker dialog. It looks the country up in the adapter's
 * filtered list, hides the keyboard from the search field, hands the country to the dialog's
 * listener if one is set, then dismisses the dialog. The adapter's listener must be a
 * CountryPickerDialogFragment, as the cast requires.
 */
package app.shop.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.callbacks.PriceMarker;
import app.callbacks.ProductCallback;
import app.config.model.Country;
import app.shop.ui.CountryPickerDialogFragment;

public final class FilterSearchClickListener implements View.OnClickListener {
    public final CountryAdapter.CountryHolder holder;

    public FilterSearchClickListener(CountryAdapter.CountryHolder countryHolder) {
        this.holder = countryHolder;
    }

    @Override
    public final void onClick(View view) {
        CountryAdapter.CountryHolder countryHolder = this.holder;
        // Clicks on a holder with no adapter position are ignored, since no country can be looked
        // up.
        if (countryHolder.getAdapterPosition() != -1) {
            CountryAdapter adapter = countryHolder.adapter;
            PriceMarker listener = adapter.listener;
            Country country = adapter.filteredItems.get(countryHolder.getAdapterPosition());
            CountryPickerDialogFragment fragment = (CountryPickerDialogFragment) listener;
            ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                    .hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
            ProductCallback selectionListener = fragment.listener;
            if (selectionListener != null) {
                selectionListener.onProduct(country);
            }
            fragment.dismiss();
        }
    }
}
