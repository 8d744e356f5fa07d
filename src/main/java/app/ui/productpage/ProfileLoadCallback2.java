/*
 * Retrofit callback for the customer profile request made during express checkout from the product
 * page. A successful profile with both a delivery and a billing address goes on to create an order
 * for one unit of the selected variant. Otherwise the user is routed to adding an address or to a
 * province dialog on Shopify shops, or is shown an error. Every outcome except order creation
 * hides the express checkout progress first.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.address.AddressUtils;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileLoadCallback2 implements Callback<CustomerProfile> {
    public final ProductPageFragment4 fragment;
    public final Context context;

    public ProfileLoadCallback2(ProductPageFragment4 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // When call.isCanceled() is true nothing on the fragment is touched, not even the progress
        // indicator.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        // A response judged unsuccessful shows the parsed server errors joined by a comma and line
        // break.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            fragment.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            return;
        }
        // A body without a customer is treated as a failed profile load.
        if (response.body() == null || response.body().getCustomer() == null) {
            fragment.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, context);
            return;
        }

        // Delivery and billing addresses are picked separately from the same address list; either
        // being absent sends the user to add an address with AfterAddAction.NONE.
        CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());

        if (response.body().getAddresses() == null || shippingAddress == null || billingAddress == null) {
            fragment.hideExpressCheckoutProgress();
            fragment.productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
            fragment.hideExpressCheckoutProgress();
            fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
            fragment.hideExpressCheckoutProgress();
            fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
        } else {
            // The variant id stays empty when no variant matches the selected ids; otherwise the
            // first match is used.
            String variantId = "";
            ArrayList<Product2.ProductVariant> selectedVariants = fragment.optionsAdapter.getProductsForIds(fragment.optionsAdapter.selectedIds);
            if (selectedVariants != null) {
                variantId = selectedVariants.get(0).getId();
            }
            // The order is created for quantity 1 with the full address list; the progress
            // indicator is not hidden on this path.
            fragment.createOrder(context, fragment.loadedProduct.getId(), 1, variantId, response.body().getAddresses());
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        // Same guard as the success path: when call.isCanceled() is true the fragment is left
        // alone.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        // A transport failure hides the progress and shows a closable dialog rather than a toast.
        fragment.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
