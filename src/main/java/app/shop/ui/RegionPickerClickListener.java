/*
 * Opens a region picker for the country entered in the add-address form. The dialog appears only
 * for Shopify shops with a country that CommonUtils.findCountry resolves. It lists that country's
 * regions and reports a choice to a NameBindingListener bound to the same fragment. In every other
 * case the click does nothing.
 */
package app.shop.ui;

import android.view.View;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.common.CommonUtils;

public final class RegionPickerClickListener implements View.OnClickListener {
    public final AddAddressFragment fragment;
    
    public RegionPickerClickListener(final AddAddressFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final AddAddressFragment fragment = this.fragment;
        final Country country = CommonUtils.findCountry(fragment.countryInput);
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && country != null) {
            final RegionPickerDialog instance = RegionPickerDialog.newInstance(country.getRegions());
            instance.listener = new NameBindingListener(fragment);
            // add the picker dialog through a fragment transaction and commit it
            final FragmentManager activity = fragment.getParentFragmentManager();
            final FragmentTransaction transaction = activity.beginTransaction();
            // The dialog is added with its class's simple name as the fragment tag.
            transaction.add(instance, RegionPickerDialog.class.getSimpleName());
            transaction.commit();
        }
    }
}
