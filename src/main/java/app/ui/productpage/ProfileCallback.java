/*
 * Receives the customer profile for express checkout and decides the next screen; both callbacks
 * ignore a cancelled call. An unsuccessful response shows the parsed errors, and a body without a
 * customer shows a load-failed toast. If there are both a billing and a delivery address and one
 * is complete and region-valid under the checked ShopType, the province dialog opens, with billing
 * tried first. Otherwise the checkout order is created for the selected variant. Without both
 * addresses, the add-address screen opens.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.address.AddressUtils;
import app.common.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class ProfileCallback implements Callback<CustomerProfile> {

    public final ProductPageFragment10 owner;
    public final Context context;

    public ProfileCallback(ProductPageFragment10 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResponse(final Call<CustomerProfile> call, Response<CustomerProfile> response) {

        // A cancelled call returns without hiding progress or touching the UI.
        if (call.isCanceled()) {
            return;
        }

        //error
        if (!CommonUtils.isResponseSuccessful(response, SharedInstance.getInstance())) {
            // Every exit that is not cancelled hides the express checkout progress, except the
            // branch that creates the order.
            owner.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);

        } else {

            if (response.body() == null || response.body().getCustomer() == null) {
                owner.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, context);

            } else {

                // Both addresses are picked from the same address list. The list and both
                // addresses must be non-null for the province check to run.
                final CustomerProfile.Address billingAddress = AddressUtils
                        .getBillingAddress(response.body().getAddresses());
                final CustomerProfile.Address shippingAddress = AddressUtils
                        .getDeliveryAddress(response.body().getAddresses());

                //does customer have both a billing and a shipping address?
                if (response.body().getAddresses() != null && billingAddress != null &&
                        shippingAddress != null) {

                    //use billing if valid
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                            CommonUtils.isAddressComplete(billingAddress) &&
                            (billingAddress.getRegionCode() == null || CommonUtils
                                    .isRegionValid(billingAddress))) {

                        //user has billing address
                        owner.hideExpressCheckoutProgress();
                        // Billing is tested before shipping, so when both qualify only the billing
                        // address reaches the dialog. A null region code counts as acceptable
                        // without running the region check.
                        owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(),
                                billingAddress, response.body().getAddresses());


                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                            CommonUtils.isAddressComplete(shippingAddress) &&
                            (shippingAddress.getRegionCode() == null || CommonUtils
                                    .isRegionValid(shippingAddress))) {

                        //user has the shipping address
                        owner.hideExpressCheckoutProgress();
                        owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(),
                                shippingAddress, response.body().getAddresses());

                    } else {

                        // Reached when neither address qualifies or the shop type differs. The
                        // order uses quantity 1, the first variant matching the selected ids (or
                        // an empty id) and the full address list.
                        ProductOptionAdapter optionAdapter = owner.optionsAdapter;
                        ArrayList<Product2.ProductVariant> optionProducts = optionAdapter.getProductsForIds(
                                optionAdapter.selectedIds);
                        String variantId = optionProducts == null ? "" : optionProducts.get(0).getId();

                        owner.createCheckoutOrder(context, owner.loadedProduct.getId(), 1,
                                variantId, response.body().getAddresses());
                    }


                } else {

                    //let the user add address first
                    owner.hideExpressCheckoutProgress();

                    owner.productPresenter.openAddAddress(response.body().getCustomer(),
                            AddAddressFragment.AfterAddAction.NONE);
                }

            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {

        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        t.getMessage();
        // A transport failure hides progress and shows a closable dialog, instead of the toast
        // used for an empty body.
        owner.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
