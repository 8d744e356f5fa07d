package app.shop.ui;

import android.view.View;

import app.common.CommonUtils;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import d.n.b.a_2;
import d.n.b.r;

public final class RegionPickerClickListener3 implements View.OnClickListener {

    public final AddressEditFragment fragment;

    /**
     * Opens the region picker only for Shopify shops whose country resolves. If getCountry returns
     * null, the click does nothing.
     */
    @Override
    public final void onClick(View view) {
        AddressEditFragment fragment = this.fragment;
        Country country = CommonUtils.getCountry(fragment.country);
        if (AppSettings.getShopType2() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country != null) {
            RegionPickerDialog pickerDialog = RegionPickerDialog.newInstance(country.getRegions());
            // The chosen region is handed back to this fragment.
            pickerDialog.listener = new NameSelectionHandler(fragment);
            r fragmentManager = fragment.v();
            a_2 transaction = new a_2(fragmentManager);
            // The dialog is tagged with its simple class name.
            transaction.f(0, pickerDialog, RegionPickerDialog.class.getSimpleName(), 1);
            transaction.d();
        }
    }

    public RegionPickerClickListener3(AddressEditFragment fragment) {
        this.fragment = fragment;
    }
}
