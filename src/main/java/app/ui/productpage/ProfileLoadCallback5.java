/*
 * Handles the Retrofit reply to a customer-profile request made from a product page, steering the
 * user by the profile's addresses and the shop type. Canceled calls are ignored in both callbacks.
 * A failed or empty reply hides the owner's progress and reports an error. A usable reply picks
 * the billing and delivery addresses and then opens the add-address form, shows the province
 * dialog for one address, or creates an order.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import app.address.AddressUtils;
import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.common.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Objects;

public class ProfileLoadCallback5 implements Callback<CustomerProfile> {
    /**
     * The fragment whose progress indicator, presenter, option adapter and loaded product are read
     * below.
     */
    public final ProductPageFragment14 owner;
    /**
     * Used for error display, the toast, the failure dialog and order creation.
     */
    public final Context context;

    public ProfileLoadCallback5(ProductPageFragment14 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // Canceled calls return at once, leaving the owner's progress indicator untouched.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance instance = SharedInstance.getInstance();
        String tag = ProductPageFragment14.TAG;
        final String tagCopy = ProductPageFragment14.TAG;
        // An unsuccessful reply hides the progress and shows the errors parsed from the response.
        if (!CommonUtils.isResponseSuccessful(response, instance)) {
            this.owner.hideExpressProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
        } else if (response.body() == null || response.body().getCustomer() == null) {
            this.owner.hideExpressProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, this.context);
        } else {
            CustomerProfile.Address billing = AddressUtils.getBillingAddress(response.body().getAddresses());
            CustomerProfile.Address delivery = AddressUtils.getDeliveryAddress(response.body().getAddresses());
            // A null address list, or a missing billing or delivery address, opens the add-address
            // form with AfterAddAction.NONE.
            if (response.body().getAddresses() == null || billing == null || delivery == null) {
                this.owner.hideExpressProgress();
                this.owner.productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billing) && (billing.getRegionCode() == null || CommonUtils.isRegionValid(billing))) {
                this.owner.hideExpressProgress();
                this.owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billing, response.body().getAddresses());
            } else if (AppSettings.getShopType() != AppConfig.GeneralSettings.ShopType.SHOPIFY || !CommonUtils.isAddressComplete(delivery) || (delivery.getRegionCode() != null && !CommonUtils.isRegionValid(delivery))) {
                // No address usable for Shopify: create the order with the first selected variant
                ProductOptionAdapter productOptionAdapter = this.owner.optionsAdapter;
                // Maps the adapter's selected ids back to product variants.
                ArrayList<Product2.ProductVariant> selectedVariants = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
                // Quantity is fixed at 1. A null variant list gives an empty variant id; otherwise
                // the first variant's id is used. This branch does not hide the progress
                // indicator.
                this.owner.createOrder(this.context, this.owner.loadedProduct.getId(), 1, selectedVariants == null ? "" : selectedVariants.get(0).getId(), response.body().getAddresses());
            } else {
                // Reached only for a Shopify shop with a complete delivery address whose region
                // code is null or valid.
                this.owner.hideExpressProgress();
                this.owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), delivery, response.body().getAddresses());
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        // Same cancel guard as in onResponse.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance mInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment14.TAG;
        final String tagCopy = ProductPageFragment14.TAG;
        t.getMessage();
        // Throws NullPointerException if no shared instance exists, and the dialog below is then
        // never shown.
        Objects.requireNonNull(mInstance);
        this.owner.hideExpressProgress();
        // Unlike the empty-body case in onResponse, a failed request shows a dialog from
        // buildCloseDialog rather than a toast.
        ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
