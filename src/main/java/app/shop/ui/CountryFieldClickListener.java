/*
 * Handles taps on the guest address form's country field by opening a country picker dialog
 * through the fragment's parent fragment manager, and gives the dialog a RegionSelectionListener
 * built for the same fragment.
 */
package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class CountryFieldClickListener implements View.OnClickListener {
    public final AddGuestAddressFragment fragment;

    public CountryFieldClickListener(final AddGuestAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // The whole startup country list is passed on every tap.
        CountryPickerDialogFragment dialog = CountryPickerDialogFragment.newInstance(ShopUtils.getStartupData().getCountries());
        dialog.listener = new RegionSelectionListener(this.fragment);

        FragmentManager manager = this.fragment.getParentFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Added with no container, so only the dialog window shows; the class name serves as tag.
        ft.add(dialog, CountryPickerDialogFragment.class.getSimpleName());
        ft.commit();
    }
}
