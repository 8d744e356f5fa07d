package app.shop.ui;

import android.view.View;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;
import b.c.b.a.CommonUtils;

import d.n.b.a_2;
import d.n.b.r;

/**
 * Opens the region picker for the guest address. The click does nothing unless the shop is SHOPIFY
 * and a country is selected. The chosen region goes to ItemNameSelectionListener.
 */
public final class RegionPickerClickListener2 implements View.OnClickListener {
    public final AddGuestAddressFragment checkoutFragment;

    public RegionPickerClickListener2(AddGuestAddressFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public final void onClick(View view) {
        AddGuestAddressFragment fragment = checkoutFragment;
        Country country = CommonUtils.getSelectedCountry(fragment.countryField);

        if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country != null) {
            RegionPickerDialog dialog = RegionPickerDialog.newInstance(country.getRegions());
            dialog.listener = new ItemNameSelectionListener(fragment);
            r r = fragment.v();
            a_2 a = new a_2(r);
            a.f(0, dialog, RegionPickerDialog.class.getSimpleName(), 1);
            a.d();
        }
    }
}
