/*
 * Opens a country picker when clicked, building the dialog from the countries in the startup data
 * and giving it a GuestRegionListener for the owning AddAddressFragment as its listener.
 */
package app.shop.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.shop.util.ShopUtils;
import androidx.fragment.app.FragmentTransaction;

public final class CountryPickerClickListener implements View.OnClickListener {
    public final AddAddressFragment fragment;

    public CountryPickerClickListener(AddAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CountryPickerDialogFragment pickerDialogFragment = CountryPickerDialogFragment.newInstance(ShopUtils.getStartupData().getCountries());
        pickerDialogFragment.listener = new GuestRegionListener(fragment);
        FragmentManager fm = fragment.getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added with no container view, under the class's simple name as tag, through the
        // fragment's parent manager; each click adds a new instance.
        transaction.add(pickerDialogFragment, CountryPickerDialogFragment.class.getSimpleName());
        transaction.commit();
    }
}
