package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

import d.n.b.a_2;
import d.n.b.r;

/**
 * Opens the country picker with every country from the startup data, whatever the shop type. The
 * choice goes to CompanyRegionListener.
 */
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

        r r = fragment.v();
        a_2 a = new a_2(r);
        a.f(0, dialog, CountryPickerDialogFragment.class.getSimpleName(), 1);
        a.d();
    }
}
