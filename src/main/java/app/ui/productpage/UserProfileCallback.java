/*
 * Handles the customer profile response for ProductPageFragment2's express checkout. Failed or
 * empty responses hide the express checkout progress and report an error. A profile missing a
 * billing or delivery address sends the user to add one. Some Shopify address cases open a
 * province dialog. The remaining case keeps the progress showing and calls addToCartOrder with the
 * selected variant, the selected quantity and the profile's addresses.
 */
package app.ui.productpage;

import android.content.Context;

import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;
import app.common.CommonUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.address.AddressUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileCallback implements Callback<CustomerProfile> {
    public final ProductPageFragment2 screen;
    public final Context context;

    public UserProfileCallback(ProductPageFragment2 productPageFragment2, Context context) {
        this.screen = productPageFragment2;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // When call.isCanceled() is true the response is ignored and the progress indicator is left
        // as it is.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment2.TAG2;
        String tag2 = ProductPageFragment2.TAG2;
        // An unsuccessful response shows the parsed errors joined by a comma and a line break.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            this.screen.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
        } else if (response.body() == null || response.body().getCustomer() == null) {
            this.screen.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, this.context);
        } else {
            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
            CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
            // A missing address list, or no billing or delivery address found in it, opens the
            // add-address screen with AfterAddAction.NONE.
            if (response.body().getAddresses() == null || billingAddress == null || shippingAddress == null) {
                this.screen.hideExpressCheckoutProgress();
                this.screen.productPresenter.openAddAddress(response.body().getCustomer(), AddAddressFragment.AfterAddAction.NONE);
            } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                this.screen.hideExpressCheckoutProgress();
                this.screen.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
            } else if (AppSettings.getShopType() != AppConfig.GeneralSettings.ShopType.SHOPIFY || !CommonUtils.isAddressComplete(shippingAddress) || (shippingAddress.getRegionCode() != null && !CommonUtils.isRegionValid(shippingAddress))) {
                ProductOptionAdapter productOptionAdapter = this.screen.optionsAdapter;
                ArrayList<Product2.ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
                // When no variant list matches, the order uses an empty variant id.
                String variantId = productsForIds == null ? "" : productsForIds.get(0).getId();
                ProductPageFragment2 productFragment2 = this.screen;
                productFragment2.addToCartOrder(this.context, productFragment2.loadedProduct.getId(), this.screen.selectedQuantity, variantId, response.body().getAddresses());
            } else {
                // Remaining Shopify case: the province dialog opens for the delivery address.
                this.screen.hideExpressCheckoutProgress();
                this.screen.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable throwable) {
        // A failure on a cancelled call is ignored, as a cancelled response is. Otherwise the
        // progress is hidden and a dialog reports the failed load.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment2.TAG2;
        String tag2 = ProductPageFragment2.TAG2;
        throwable.getMessage();
        this.screen.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
