/*
 * Handles a tap on a region in the region picker. It hides the soft keyboard used by the search
 * field, hands the region to the dialog's listener if one is set, and dismisses the dialog.
 */
package app.shop.adapter;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.callbacks.ColorListener;
import app.callbacks.ShippingMarker;
import app.config.model.Country;
import app.shop.ui.RegionPickerDialog;

public final class SearchResultClickListener implements View.OnClickListener {
    public final RegionListAdapter.RegionHolder holder;

    public SearchResultClickListener(RegionListAdapter.RegionHolder regionHolder) {
        this.holder = regionHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        RegionListAdapter.RegionHolder regionHolder = this.holder;
        if (regionHolder.getAdapterPosition() != -1) {
            RegionListAdapter regionListAdapter = regionHolder.adapter;
            ShippingMarker shippingMarker = regionListAdapter.presenter;
            Country.Region region = regionListAdapter.displayedRegions.get(regionHolder.getAdapterPosition());
            RegionPickerDialog regionPickerDialog = (RegionPickerDialog) shippingMarker;
            ((InputMethodManager) regionPickerDialog.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(regionPickerDialog.searchField.getWindowToken(), 0);
            ColorListener colorListener = regionPickerDialog.listener;
            if (colorListener != null) {
                colorListener.onColorSelected(region);
            }
            // The dialog is dismissed even when no listener is set, so a valid tap always closes
            // the picker.
            regionPickerDialog.dismiss();
        }
    }
}
