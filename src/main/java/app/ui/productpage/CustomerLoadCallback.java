/*
 * Handles the customer profile loaded for express checkout on ProductPageFragment15 and chooses
 * the next step. If either address is missing, the add-address screen opens. If an address meets
 * the province-dialog conditions, that dialog is shown. Otherwise one unit of the selected variant
 * is added to the cart. Every path except the add-to-cart path hides the express checkout
 * progress.
 */
package app.ui.productpage;

import android.content.Context;

import app.shop.ui.AddAddressFragment.AfterAddAction;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;
import app.catalog.model2.Product2;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;

import app.common.CommonUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.address.AddressUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerLoadCallback implements Callback<CustomerProfile> {

    public final ProductPageFragment15 parent;
    public final Context context;

    public CustomerLoadCallback(final ProductPageFragment15 parent, final Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onResponse(final Call<CustomerProfile> customerProfileCall,
                  Response<CustomerProfile> customerProfileResponse) {
        // Nothing is touched when isCanceled() reports true.
        if (customerProfileCall.isCanceled()) {
            return;
        }
        SharedInstance logger = SharedInstance.getInstance();
        String tag = ProductPageFragment15.TAG;
        String tag2 = ProductPageFragment15.TAG;
        // Success is judged by CommonUtils.isResponseSuccessful, which also receives the shared
        // logger instance.
        if (!CommonUtils.isResponseSuccessful(customerProfileResponse, logger)) {
            parent.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(customerProfileResponse), ",\n",
                    context);
        } else {
            if (customerProfileResponse.body() != null && customerProfileResponse.body().getCustomer() != null) {
                // Both addresses are looked up before the list is checked for null, so
                // AddressUtils is called even when getAddresses() returns null.
                CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(customerProfileResponse.body().getAddresses());
                CustomerProfile.Address deliveryAddress = AddressUtils.getDeliveryAddress(customerProfileResponse.body().getAddresses());

                if (customerProfileResponse.body().getAddresses() != null) {
                    // If either a billing or a delivery address cannot be found, the user is sent
                    // to add one, with no follow-up action afterwards.
                    if (billingAddress == null || deliveryAddress == null) {
                        parent.hideExpressCheckoutProgress();
                        parent.productPresenter.openAddAddress(customerProfileResponse.body().getCustomer(),
                                AfterAddAction.NONE);
                    } else {
                        // This applies only when AppSettings.getShopType() matches the checked
                        // shop type. The billing address is checked first and the delivery address
                        // second. The province dialog opens for the first one that passes
                        // isAddressComplete and has either no region code or a region that passes
                        // isRegionValid.
                        if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                                CommonUtils.isAddressComplete(billingAddress) &&
                                (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                            parent.hideExpressCheckoutProgress();
                            parent.productPresenter.showProvinceMissingDialog(customerProfileResponse.body().getCustomer(),
                                    billingAddress, customerProfileResponse.body().getAddresses());
                        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY &&
                                CommonUtils.isAddressComplete(deliveryAddress) &&
                                (deliveryAddress.getRegionCode() == null || CommonUtils.isRegionValid(deliveryAddress))) {
                            parent.hideExpressCheckoutProgress();
                            parent.productPresenter.showProvinceMissingDialog(customerProfileResponse.body().getCustomer(),
                                    deliveryAddress, customerProfileResponse.body().getAddresses());
                        } else {
                            // The variant id is taken from the first product matching the
                            // adapter's selectedIds, or is empty when that lookup returns null.
                            // The progress indicator is not hidden here; addToCart continues the
                            // flow with quantity 1 and the loaded addresses.
                            final ProductOptionAdapter adapter = parent.optionsAdapter;
                            final ArrayList<Product2.ProductVariant> variants = adapter.getProductsForIds(adapter.selectedIds);
                            final String variantId = variants == null ? "" : variants.get(0).getId();
                            parent.addToCart(context, parent.loadedProduct.getId(), 1,
                                    variantId, customerProfileResponse.body().getAddresses());
                        }
                    }
                } else {
                    // A null address list is handled the same way as a missing address.
                    parent.hideExpressCheckoutProgress();
                    parent.productPresenter.openAddAddress(customerProfileResponse.body().getCustomer(),
                            AfterAddAction.NONE);
                }
            } else {
                // A successful response with no body or no customer gets a toast instead of the
                // parsed error list.
                parent.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, context);
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> customerProfileCall, Throwable error) {
        if (customerProfileCall.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = ProductPageFragment15.TAG;
        String tag2 = ProductPageFragment15.TAG;
        error.getMessage();
        // A transport failure hides the progress indicator and shows a dismissable dialog.
        parent.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed))
                .show();
    }
}
