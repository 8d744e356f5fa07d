/*
 * Handles the customer-profile response that drives express checkout from ProductFragment2. After
 * a successful response with a customer, it inspects the delivery and billing addresses. It then
 * either shows the province dialog, sends the user to add an address, or starts createExpressOrder
 * with the selected variant and quantity. Every outcome except cancellation hides the fragment's
 * express-checkout progress first, so the caller is expected to have shown it before the request.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;
import app.address.AddressUtils;

public class UserProfileCallback2 implements Callback<CustomerProfile> {
    public final ProductFragment2 owner;
    public final Context context;

    public UserProfileCallback2(ProductFragment2 owner2, Context context2) {
        this.owner = owner2;
        this.context = context2;
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        // A cancelled call returns at once and leaves the progress indicator as it is.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductFragment2.TAG;
        String tag2 = ProductFragment2.TAG;
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            this.owner.hideExpressCheckoutProgress();
            // Error messages parsed from the response are joined with a comma and a line break.
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
        } else if (response.body() != null && response.body().getCustomer() != null) {
            // shipping holds the result of getBillingAddress and billing that of
            // getDeliveryAddress.
            CustomerProfile.Address shipping = AddressUtils.getBillingAddress(response.body().getAddresses());
            CustomerProfile.Address billing = AddressUtils.getDeliveryAddress(response.body().getAddresses());
            // The address list and both picked addresses must be present; if any is null, the user
            // is sent to add an address with no follow-up action.
            if (response.body().getAddresses() != null && shipping != null && billing != null) {
                AppConfig.GeneralSettings.ShopType shopType = AppSettings.getShopType();
                AppConfig.GeneralSettings.ShopType shopify = AppConfig.GeneralSettings.ShopType.SHOPIFY;
                // This check applies only to Shopify shops and looks at shipping first. An address
                // that is complete, with a region code that is null or valid, opens the province
                // dialog for that address.
                if (shopType == shopify && CommonUtils.isAddressComplete(shipping) && (shipping.getRegionCode() == null || CommonUtils.isRegionValid(shipping))) {
                    this.owner.hideExpressCheckoutProgress();
                    this.owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shipping, response.body().getAddresses());
                } else if (AppSettings.getShopType() == shopify && CommonUtils.isAddressComplete(billing)
                        && (billing.getRegionCode() == null || CommonUtils.isRegionValid(billing))) {
                    this.owner.hideExpressCheckoutProgress();
                    this.owner.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billing, response.body().getAddresses());
                } else {
                    ProductOptionAdapter optionAdapter = this.owner.optionsAdapter;
                    // When neither address triggers the dialog, the order uses the first variant
                    // for the selected ids, or an empty id if there is none.
                    ArrayList<Product2.ProductVariant> variants = optionAdapter.getProductsForIds(optionAdapter.selectedIds);
                    String variantId = variants == null ? "" : variants.get(0).getId();
                    ProductFragment2 owner = this.owner;
                    owner.createExpressOrder(this.context, owner.product.getId(), this.owner.selectedQuantity, variantId, response.body().getAddresses());
                }
            } else {
                this.owner.hideExpressCheckoutProgress();
                this.owner.productPresenter.openAddAddress(response.body().getCustomer(), AfterAddAction.NONE);
            }
        } else {
            // Reached when the body or its customer is null.
            this.owner.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, this.context);
        }
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<CustomerProfile> call, Throwable th) {
        // Cancellation is ignored here too; for any other failure, the progress indicator is
        // hidden and a dialog shows the load-failed text.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductFragment2.TAG;
        String tag2 = ProductFragment2.TAG;
        th.getMessage();
        this.owner.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
