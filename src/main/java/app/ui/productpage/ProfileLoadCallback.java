/*
 * Retrofit callback that continues an express checkout from ProductPageFragment once the customer
 * profile loads. It ignores canceled calls and reports errors or missing data. When a delivery or
 * billing address is missing, it sends the user to add one; otherwise, depending on the configured
 * shop type and the address checks, it either shows a province-missing dialog or creates the
 * order. Every non-canceled outcome except order creation hides the express-checkout progress
 * indicator.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.Objects;

import app.address.AddressUtils;
import app.catalog.model2.Product2.ProductVariant;
import app.common.CommonUtils;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileLoadCallback implements Callback<CustomerProfile> {
    public final ProductPageFragment fragment;
    public final Context context;

    public ProfileLoadCallback(ProductPageFragment productPageFragment, Context context) {
        this.fragment = productPageFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // A canceled call is dropped without any UI change, so the progress indicator stays as it
        // was.
        if (!call.isCanceled()) {
            SharedInstance instance = SharedInstance.getInstance();
            if (!CommonUtils.isResponseSuccessful(response, instance)) {
                this.fragment.hideExpressCheckoutProgress();
                // Errors are parsed from the response and joined with a comma and newline into one
                // message.
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.body() == null || response.body().getCustomer() == null) {
                this.fragment.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, this.context);
            } else {
                // Both addresses are picked from the same list. A null list or a missing address
                // of either kind sends the user to add an address, with AfterAddAction.NONE.
                CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
                CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
                if (response.body().getAddresses() == null || shippingAddress == null || billingAddress == null) {
                    this.fragment.hideExpressCheckoutProgress();
                    this.fragment.productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
                } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
                    this.fragment.hideExpressCheckoutProgress();
                    this.fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
                } else if (AppSettings.getShopType() != AppConfig.GeneralSettings.ShopType.SHOPIFY || !CommonUtils.isAddressComplete(billingAddress) || (billingAddress.getRegionCode() != null && !CommonUtils.isRegionValid(billingAddress))) {
                    ProductOptionAdapter productOptionAdapter = this.fragment.optionsAdapter;
                    ArrayList<ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
                    // The quantity comes from selectedQuantity, and the variant id is empty when
                    // getProductsForIds returns null. The progress indicator is not hidden on this
                    // path.
                    this.fragment.createOrder(this.context, this.fragment.loadedProduct.getId(), this.fragment.selectedQuantity, productsForIds == null ? "" : productsForIds.get(0).getId(), response.body().getAddresses());
                } else {
                    // This is the remaining case: the checked shop type with a complete billing
                    // address whose region code is null or valid.
                    this.fragment.hideExpressCheckoutProgress();
                    this.fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable th) {
        if (!call.isCanceled()) {
            SharedInstance instance = SharedInstance.getInstance();
            th.getMessage();
            Objects.requireNonNull(instance);
            this.fragment.hideExpressCheckoutProgress();
            // A network failure shows a dialog with the load-failed text rather than a toast.
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
        }
    }
}
