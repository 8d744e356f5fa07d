/*
 * Handles the customer-profile response during express checkout and decides whether the order can
 * be submitted. Failures, missing data or addresses that need more input end in an error, a dialog
 * or the add-address screen, each after hiding the fragment's express checkout progress. Only the
 * last branch submits the order, using the fragment's cartItems and the profile's address list.
 */
package app.shop.ui;

import android.content.Context;

import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Objects;
import app.common.CommonUtils;
import app.address.AddressUtils;

public class ProfileLoadCallback implements Callback<CustomerProfile> {

    public final ShoppingCartFragment profileFragment;
    public final Context context;

    public ProfileLoadCallback(ShoppingCartFragment profileFragment, Context context) {
        this.profileFragment = profileFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // A cancelled call changes nothing, not even the progress indicator.
        if (call.isCanceled()) return;
        if (!CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
            profileFragment.hideExpressCheckoutProgress();
            // Parsed errors are shown joined with ",\n".
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
        } else {
            // Both a null body and a body without a customer count as a failed profile load.
            if (response.body() == null || response.body().getCustomer() == null) {
                profileFragment.hideExpressCheckoutProgress();

                CommonUtils.showToast(R.string.userprofile_load_failed, context);
            } else {
                CustomerProfile.Address billing = AddressUtils.getBillingAddress(response.body().getAddresses());
                CustomerProfile.Address delivery = AddressUtils.getDeliveryAddress(response.body().getAddresses());

                // A null address list, or a missing billing or delivery address, sends the user to
                // add an address with no follow-up action.
                if (response.body().getAddresses() == null || billing == null || delivery == null) {
                    profileFragment.hideExpressCheckoutProgress();
                    profileFragment.callback.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billing) &&
                        (billing.getRegionCode() == null || CommonUtils.isRegionValid(billing))) {
                    // Reached only for the SHOPIFY shop type, when billing passes
                    // isAddressComplete and its region code is null or accepted by isRegionValid;
                    // billing is checked before delivery.
                    profileFragment.hideExpressCheckoutProgress();
                    profileFragment.callback.showProvinceMissingDialog(response.body().getCustomer(), billing, response.body().getAddresses());
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(delivery) &&
                        (delivery.getRegionCode() == null || CommonUtils.isRegionValid(delivery))) {
                    profileFragment.hideExpressCheckoutProgress();
                    // The same test as above, applied to the delivery address once billing has not
                    // matched.
                    profileFragment.callback.showProvinceMissingDialog(response.body().getCustomer(), delivery, response.body().getAddresses());
                } else {
                    // Only this branch leaves the progress indicator showing, since submitOrder
                    // continues the checkout.
                    profileFragment.submitOrder(context, profileFragment.cartItems, response.body().getAddresses());
                }
            }

        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        if (call.isCanceled()) return;
        SharedInstance shared = SharedInstance.getInstance();
        // The failure message is read but not shown; the user sees the generic profile-load dialog
        // instead.
        t.getMessage();
        Objects.requireNonNull(shared);
        profileFragment.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }

}
