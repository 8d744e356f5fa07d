/*
 * On click, finds the Country matching the guest address form's country field. For a Shopify shop
 * only, it then opens a region picker built from that country's regions. An
 * ItemNameSelectionListener bound to the same form receives the choice.
 */
package app.shop.ui;

import android.view.View;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.common.CommonUtils;

public final class RegionPickerClickListener2 implements View.OnClickListener {
    public final AddGuestAddressFragment checkoutFragment;

    public RegionPickerClickListener2(AddGuestAddressFragment checkoutFragment) {
        this.checkoutFragment = checkoutFragment;
    }

    @Override
    public final void onClick(View view) {
        AddGuestAddressFragment fragment = checkoutFragment;
        Country country = CommonUtils.findCountry(fragment.countryField);

        // Nothing happens when the shop is not Shopify or no country matches the field. A matching
        // country's region list is not checked here before the dialog opens.
        if(AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country != null) {
            RegionPickerDialog dialog = RegionPickerDialog.newInstance(country.getRegions());
            dialog.listener = new ItemNameSelectionListener(fragment);
            FragmentManager r = fragment.getParentFragmentManager();
            FragmentTransaction a = r.beginTransaction();
            a.add(dialog, RegionPickerDialog.class.getSimpleName());
            a.commit();
        }
    }
}
