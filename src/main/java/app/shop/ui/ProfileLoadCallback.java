package app.shop.ui;

import android.content.Context;

import app.address.AddressUtils;
import app.common.util.CommonUtils;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import m.d_2;
import m.f_2;
import m.z;

import java.util.Objects;

/**
 * Handles the profile response for express checkout. It either sends the user to add or edit an
 * address, or submits the order.
 */
public class ProfileLoadCallback implements f_2<CustomerProfile> {

    public final ShoppingCartFragment profileFragment;
    public final Context context;

    public ProfileLoadCallback(ShoppingCartFragment profileFragment, Context context) {
        this.profileFragment = profileFragment;
        this.context = context;
    }

    @Override
    public void a(d_2<CustomerProfile> call, z<CustomerProfile> response) {
        if (call.v()) return;
        // Every branch except the one calling submitOrder hides the express checkout progress
        // first.
        if (!CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
            profileFragment.hideExpressCheckoutProgress();
            CommonUtils.showErrorMessages(ShopUtils.parseResponse(response), ",\n", context);
        } else {
            if (response.b == null || response.b.getCustomer() == null) {
                profileFragment.hideExpressCheckoutProgress();

                CommonUtils.showCloseDialog(R.string.userprofile_load_failed, context);
            } else {
                CustomerProfile.Address billing = AddressUtils.findBillingAddress(response.b.getAddresses());
                CustomerProfile.Address delivery = AddressUtils.findDeliveryAddress(response.b.getAddresses());

                // If the address list, the billing address or the delivery address is missing, the
                // user is sent to add an address.
                if (response.b.getAddresses() == null || billing == null || delivery == null) {
                    profileFragment.hideExpressCheckoutProgress();
                    profileFragment.callback.showAddAddress(response.b.getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                } else if (AppSettings.getShopType2() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isIncomplete(billing) &&
                        (billing.getRegionCode() == null || CommonUtils.isRegionUnresolved(billing))) {
                    profileFragment.hideExpressCheckoutProgress();
                    // Shopify only. Billing is checked before delivery, so when both lack a usable
                    // region, the billing address is edited first.
                    profileFragment.callback.showEditAddress(response.b.getCustomer(), billing, response.b.getAddresses());
                } else if (AppSettings.getShopType2() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isIncomplete(delivery) &&
                        (delivery.getRegionCode() == null || CommonUtils.isRegionUnresolved(delivery))) {
                    profileFragment.hideExpressCheckoutProgress();
                    profileFragment.callback.showEditAddress(response.b.getCustomer(), delivery, response.b.getAddresses());
                } else {
                    // Reached only when both addresses exist and, for Shopify, neither needs its
                    // region fixed.
                    profileFragment.submitOrder(context, profileFragment.cartItems, response.b.getAddresses());
                }
            }

        }
    }

    @Override
    public void b(d_2<CustomerProfile> call, Throwable t) {
        if (call.v()) return;
        SharedInstance shared = SharedInstance.getInstance();
        t.getMessage();
        Objects.requireNonNull(shared);
        profileFragment.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }

}
