package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

import d.n.b.a_2;
import d.n.b.r;

/**
 * Opens the country picker, whose selection goes to a RegionSelectionListener bound to the same
 * fragment.
 */
public final class CountryFieldClickListener implements View.OnClickListener {
    public final AddGuestAddressFragment fragment;

    public CountryFieldClickListener(final AddGuestAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // The picker always receives the full startup country list.
        CountryPickerDialog dialog = CountryPickerDialog.newInstance(ShopUtils.getStartupData().getCountries());
        dialog.listener = new RegionSelectionListener(this.fragment);

        r manager = this.fragment.v();
        a_2 ft = new a_2(manager);
        ft.f(0, dialog, CountryPickerDialog.class.getSimpleName(),
                1);
        ft.d();
    }
}
