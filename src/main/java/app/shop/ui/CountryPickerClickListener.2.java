package app.shop.ui;

import android.view.View;

import d.n.b.a_2;

import app.shop.util.ShopUtils;

public final class CountryPickerClickListener implements View.OnClickListener {
    public final EditGuestAddressFragment host;

    @Override
    public final void onClick(View view) {
        // Each click builds a new picker from the configured country list. The chosen country goes
        // back to the host through CountrySelectedListener.
        CountryPickerDialog dialog = CountryPickerDialog.newInstance(ShopUtils.getAppConfig().getCountries());
        dialog.countrySelectedListener = new CountrySelectedListener(this.host);
        d.n.b.r fragmentManager = this.host.v();
        a_2 transaction = new a_2(fragmentManager);
        // Tagged with the picker's simple class name.
        transaction.f(0, dialog, CountryPickerDialog.class.getSimpleName(), 1);
        transaction.d();
    }

    public CountryPickerClickListener(EditGuestAddressFragment owner) {
        this.host = owner;
    }
}
