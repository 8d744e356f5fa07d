/*
 * Retrofit callback for the customer-profile request behind express checkout on a
 * ProductPageFragment6. It either reports an error, sends the user to add or fix an address, or
 * places a one-item order. Cancelled calls are ignored in both onResponse and onFailure, so a
 * cancelled request leaves the owner's progress indicator as it is. Every path except order
 * creation hides the owner's express-checkout progress first.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.address.AddressUtils;
import app.catalog.model2.Product2;
import app.config.model.AppConfig.GeneralSettings.ShopType;
import app.common.CommonUtils;
import app.order.model.CustomerProfile;
import app.order.model.CustomerProfile.Address;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerLoadCallback2 implements Callback<CustomerProfile> {
    public final ProductPageFragment6 owner;
    public final Context context;

    public CustomerLoadCallback2(ProductPageFragment6 productPageFragment, Context context) {
        this.owner = productPageFragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        if (!call.isCanceled()) {
            SharedInstance sharedInstance = SharedInstance.getInstance();
            String str = ProductPageFragment6.TAG;
            String str2 = ProductPageFragment6.TAG;
            // An unsuccessful result, as judged with the shared instance, shows the error messages
            // parsed from the response, joined with a comma and a newline.
            if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
                owner.hideExpressCheckoutProgress();
                CommonUtils.showErrors(ShopUtils.parseResponse(response),",\n", context);
            } else if (response.body() == null || ((CustomerProfile) response.body()).getCustomer() == null) {
                owner.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, context);
            } else {
                // Both addresses are picked from the same address list. A null from either picker,
                // or a null list, is sent to the add-address screen by the next check.
                Address deliveryAddress =  AddressUtils.
                        getDeliveryAddress(((CustomerProfile) response.body()).getAddresses());
                Address invoiceAddress =  AddressUtils.
                        getBillingAddress(((CustomerProfile) response.body()).getAddresses());
                // The add-address screen opens for this customer with no follow-up action.
                if (((CustomerProfile) response.body()).getAddresses() == null || deliveryAddress == null || invoiceAddress == null) {
                    owner.hideExpressCheckoutProgress();
                    owner.productPresenter.openAddAddress(((CustomerProfile) response.body()).getCustomer(), AfterAddAction.NONE);
                } else if (AppSettings.getShopType() == ShopType.SHOPIFY && CommonUtils.isAddressComplete(deliveryAddress) && (deliveryAddress.getRegionCode() == null || CommonUtils.isRegionValid(deliveryAddress))) {
                    owner.hideExpressCheckoutProgress();
                    owner.productPresenter.showProvinceMissingDialog(((CustomerProfile) response.body()).getCustomer(), deliveryAddress, ((CustomerProfile) response.body()).getAddresses());
                } else if (AppSettings.getShopType() == ShopType.SHOPIFY && CommonUtils.isAddressComplete(invoiceAddress) && (invoiceAddress.getRegionCode() == null || CommonUtils.isRegionValid(invoiceAddress))) {
                    owner.hideExpressCheckoutProgress();
                    owner.productPresenter.showProvinceMissingDialog(((CustomerProfile) response.body()).getCustomer(), invoiceAddress, ((CustomerProfile) response.body()).getAddresses());
                } else {
                    // In every other case an order of quantity 1 is placed for the loaded product.
                    // It uses the id of the first variant matching the option ids selected in the
                    // adapter, or an empty variant id when the lookup returns null.
                    ProductOptionAdapter optionsAdapter = owner.optionsAdapter;
                    ArrayList products = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                    owner.createOrder(context, owner.loadedProduct.getId(), 1,products == null ? "" : ((Product2.ProductVariant) products.get(0)).getId(), ((CustomerProfile) response.body()).getAddresses());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        // A network or conversion failure hides the progress and shows a closable dialog saying
        // the profile could not load.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            String str = ProductPageFragment6.TAG;
            String str2 = ProductPageFragment6.TAG;
            t.getMessage();
            owner.hideExpressCheckoutProgress();
            ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
        }
    }
}
