/*
 * Opens a region picker for the country chosen in the guest-address form. Only Shopify shops whose
 * country CommonUtils.findCountry resolves get the dialog; otherwise a click does nothing.
 */
package app.shop.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.model.AppConfig;
import app.config.model.Country;
import app.shop.util.AppSettings;
import app.common.CommonUtils;

public final class RegionPickerClickListener4 implements View.OnClickListener {
    public final EditGuestAddressFragment fragment;

    @Override
    public final void onClick(View v) {
        EditGuestAddressFragment frag = this.fragment;
        Country selectedCountry = CommonUtils.findCountry(frag.country);
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && selectedCountry != null) {
            RegionPickerDialog dialog = RegionPickerDialog.newInstance(selectedCountry.getRegions());
            // The picker's listener is a NameSelectionBinder bound to this form fragment, and it
            // receives the picked region.
            dialog.listener = new NameSelectionBinder(frag);

            FragmentManager manager = frag.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The dialog is added as a fragment tagged with its class name. commit schedules the
            // transaction rather than running it at once.
            transaction.add(dialog, RegionPickerDialog.class.getSimpleName());
            transaction.commit();
        }
    }

    public RegionPickerClickListener4(EditGuestAddressFragment frag) {
        this.fragment = frag;
    }
}
