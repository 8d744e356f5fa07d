/*
 * Click handler that opens the address form with the loaded customer and its addresses, for
 * Shopify shops only.
 */
package app.shop.ui;

import android.view.View;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;

public final class CustomerSyncClickListener implements View.OnClickListener {
    public final AddressListFragment fragment;

    public CustomerSyncClickListener(AddressListFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void onClick(View view) {
        AddressListFragment profileFragment = this.fragment;
        // Other shop types ignore the click.
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY) {
            CustomerProfile customerProfile = profileFragment.userData;
            // Nothing opens while the profile or its customer is still null, so the form is never
            // given a missing customer.
            if (customerProfile != null && customerProfile.getCustomer() != null) {
                profileFragment.listener.openAddressForm(profileFragment.userData.getCustomer(), profileFragment.userData.getAddresses());
            }
        }
    }
}
