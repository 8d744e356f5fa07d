package app.shop.ui;

import android.view.View;


import app.shop.util.ShopUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class GuestCountryPickerClickListener implements View.OnClickListener {
    public final EditGuestAddressFragment host;

    @Override
    public final void onClick(View view) {
        // Each click builds a new picker from the configured country list. The chosen country goes
        // back to the host through CountryChangeCallback.
        CountryPickerDialogFragment dialog = CountryPickerDialogFragment.newInstance(ShopUtils.getStartupData().getCountries());
        dialog.listener = new CountryChangeCallback(this.host);
        FragmentManager fragmentManager = this.host.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tagged with the picker's simple class name.
        transaction.add(dialog, CountryPickerDialogFragment.class.getSimpleName());
        transaction.commit();
    }

    public GuestCountryPickerClickListener(EditGuestAddressFragment owner) {
        this.host = owner;
    }
}
