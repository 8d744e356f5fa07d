/*
 * Handles the customer-profile response during express checkout for a ProductPageFragment9. A
 * failed response or a network failure hides the checkout progress and reports the error, and a
 * profile without a customer shows a toast. A profile lacking the address list, a delivery address
 * or a billing address opens the add-address screen. Otherwise it either shows the province dialog
 * for one address or calls createExpressOrder for the fragment's product.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.order.model.CustomerProfile;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.config.model.AppConfig;
import app.shop.util.AppSettings;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.address.AddressUtils;

public class ProfilePageLoadCallback implements Callback<CustomerProfile> {
    public final ProductPageFragment9 fragment;
    public final Context context;

    public ProfilePageLoadCallback(ProductPageFragment9 productSummaryFragment, Context context) {
        this.fragment = productSummaryFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // When call.isCanceled() is true, the response is ignored and the progress is left as it
        // is.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment9.TAG;
        String logTag = ProductPageFragment9.TAG;
        // Success is decided by isResponseSuccessful using the shared instance. On failure, the
        // parsed errors are shown joined by a comma and a line break.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            this.fragment.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
        } else {
            CustomerProfile body = response.body();
            // A null body, or a body without a customer, ends in the profile-load-failed toast
            // instead of the address checks.
            if (body != null && body.getCustomer() != null) {
                CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
                CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
                // The address list and both the delivery and billing addresses are required. If
                // any is missing, the add-address screen opens with AfterAddAction.NONE.
                if (response.body().getAddresses() != null && shippingAddress != null && billingAddress != null) {
                    AppConfig.GeneralSettings.ShopType shopType = AppSettings.getShopType();
                    AppConfig.GeneralSettings.ShopType shopify = AppConfig.GeneralSettings.ShopType.SHOPIFY;
                    // The shipping address is checked first. For the SHOPIFY shop type, if it
                    // passes isAddressComplete and either has no region code or passes
                    // isRegionValid, the province dialog is shown for it and nothing is ordered.
                    if (shopType == shopify && CommonUtils.isAddressComplete(shippingAddress)
                            && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
                        this.fragment.hideExpressCheckoutProgress();
                        this.fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
                    } else if (AppSettings.getShopType() == shopify && CommonUtils.isAddressComplete(billingAddress)
                            && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                        this.fragment.hideExpressCheckoutProgress();
                        this.fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
                    } else {
                        // No usable Shopify address: order straight away with the saved addresses
                        ProductOptionAdapter optionsAdapter = this.fragment.optionsAdapter;
                        // The variant id comes from the first variant matching the selected option
                        // ids, or is empty when none matches (null). The order always uses
                        // quantity 1 and the fragment's product id.
                        ArrayList<Product2.ProductVariant> products = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                        String id = products == null ? "" : products.get(0).getId();
                        ProductPageFragment9 productSummaryFragment = this.fragment;
                        productSummaryFragment.createExpressOrder(context, productSummaryFragment.product.getId(), 1, id,
                                response.body().getAddresses());
                    }
                } else {
                    this.fragment.hideExpressCheckoutProgress();
                    this.fragment.productPresenter.openAddAddress(response.body().getCustomer(), AfterAddAction.NONE);
                }
            } else {
                this.fragment.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, context);
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        // Uses the same call.isCanceled() guard. A failure hides the progress and shows a close
        // dialog instead of a toast.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment9.TAG;
        String logTag = ProductPageFragment9.TAG;
        t.getMessage();
        Objects.requireNonNull(sharedInstance);
        fragment.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
