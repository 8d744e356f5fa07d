/*
 * Opens the country picker when its view is clicked. It builds a dialog from the startup data's
 * country list and attaches a CompanyRegionListener bound to the same AddressEditFragment to
 * receive the choice. The dialog is then added through that fragment's parent fragment manager.
 */
package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class CountryPickerClickListener2 implements View.OnClickListener {
    public final AddressEditFragment fragment;

    public CountryPickerClickListener2(AddressEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AddressEditFragment fragment = this.fragment;

        CountryPickerDialogFragment dialog = CountryPickerDialogFragment.newInstance(ShopUtils.getStartupData().getCountries());
        dialog.listener = new CompanyRegionListener(fragment);

        FragmentManager r = fragment.getParentFragmentManager();
        FragmentTransaction a = r.beginTransaction();
        // Added without a container view and tagged with its simple class name, so the
        // DialogFragment shows itself as a dialog.
        a.add(dialog, CountryPickerDialogFragment.class.getSimpleName());
        a.commit();
    }
}
