/*
 * On click, opens a region picker dialog for the address edit fragment's chosen country, but only
 * for Shopify shops and only when that country resolves to a known Country.
 */
package app.shop.ui;

import android.view.View;


import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.common.CommonUtils;

public final class RegionPickerClickListener3 implements View.OnClickListener {

    public final AddressEditFragment fragment;

    @Override
    public final void onClick(View view) {
        AddressEditFragment fragment = this.fragment;
        Country country = CommonUtils.findCountry(fragment.country);
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country != null) {
            RegionPickerDialog pickerDialog = RegionPickerDialog.newInstance(country.getRegions());
            // The listener is set directly on the new dialog, so its selection callback goes to a
            // NameSelectionHandler built for this fragment.
            pickerDialog.listener = new NameSelectionHandler(fragment);
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The dialog is added through the parent fragment manager, tagged with the class's
            // simple name; each click adds a new instance.
            transaction.add(pickerDialog, RegionPickerDialog.class.getSimpleName());
            transaction.commit();
        }
    }

    public RegionPickerClickListener3(AddressEditFragment fragment) {
        this.fragment = fragment;
    }
}
