/*
 * Passes the address list's user data to its listener's showFeatured only for a Lightspeed shop
 * and only when both the user data and its customer are present; otherwise the click does nothing.
 */
package app.shop.ui;

import android.view.View;

import app.config.model.AppConfig;
import app.shop.util.AppSettings;

public final class LightspeedCustomerClickListener implements View.OnClickListener {

    public final AddressListFragment customerHost;
    public LightspeedCustomerClickListener(AddressListFragment customerHost) {
        this.customerHost = customerHost;
    }

    @Override
    public final void onClick(View view) {
        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.LIGHTSPEED &&
                customerHost.userData != null
                && customerHost.userData.getCustomer() != null) {
            customerHost.listener.showFeatured(customerHost.userData);
        }
    }
}
