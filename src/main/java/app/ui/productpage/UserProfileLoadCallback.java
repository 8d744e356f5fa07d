/*
 * Retrofit callback for the customer profile that an express checkout on ProductPageFragment3
 * waits for. Failed responses, missing data and missing addresses each reset the express checkout
 * and tell the user. When a delivery address and a billing address are both present, the code
 * either shows the province dialog or starts the express checkout with quantity 1. Canceled calls
 * end both methods immediately.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;
import app.config.model.AppConfig;
import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.address.AddressUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileLoadCallback implements Callback<CustomerProfile>
{
    public final ProductPageFragment3 presenter;
    public final Context context;
    
    public UserProfileLoadCallback(final ProductPageFragment3 presenter, final Context context) {
        this.presenter = presenter;
        this.context = context;
    }
    
    @Override
    public void onResponse(final Call<CustomerProfile> call, final Response<CustomerProfile> response) {
        // When isCanceled() is true nothing else runs: progress stays and no message is shown.
        if (call.isCanceled()) {
            return;
        }
        final SharedInstance sharedInstance = SharedInstance.getInstance();
        // An unsuccessful response resets the checkout state first, then shows the parsed errors
        // joined by a comma and a newline.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            this.presenter.resetExpressCheckout();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
        }
        else if (response.body() != null && response.body().getCustomer() != null) {
            // Both addresses are chosen from the same address list. Either pick can be null, which
            // sends the flow to the add-address screen below.
            final CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());
            final CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
            if (response.body().getAddresses() != null && shippingAddress != null && billingAddress != null) {
                // This branch runs only for a SHOPIFY shop type, when the delivery address passes
                // isAddressComplete and its region code is null or passes isRegionValid. The
                // delivery address is checked before the billing address, so it wins when both
                // qualify.
                if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
                    this.presenter.resetExpressCheckout();
                    this.presenter.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shippingAddress, response.body().getAddresses());
                }
                else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
                    this.presenter.resetExpressCheckout();
                    this.presenter.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billingAddress, response.body().getAddresses());
                }
                else {
                    // A null variant match gives an empty variant id. Otherwise the first matched
                    // variant's id is sent with quantity 1 and the full address list.
                    final ArrayList<Product2.ProductVariant> productsForIds = this.presenter.optionsAdapter.getProductsForIds(this.presenter.optionsAdapter.selectedIds);
                    String id;
                    if (productsForIds == null) {
                        id = "";
                    }
                    else {
                        id = productsForIds.get(0).getId();
                    }
                    final ProductPageFragment3 presenter = this.presenter;
                    presenter.startExpressCheckout(this.context, presenter.loadProduct.getId(), 1, id, response.body().getAddresses());
                }
            }
            else {
                // A profile with no addresses, or lacking a delivery or billing address, opens the
                // add-address screen with AfterAddAction.NONE.
                this.presenter.resetExpressCheckout();
                this.presenter.productPresenter.openAddAddress(response.body().getCustomer(), AfterAddAction.NONE);
            }
        }
        else {
            // A successful response with no body or no customer ends with the
            // userprofile_load_failed toast.
            this.presenter.resetExpressCheckout();
            CommonUtils.showToast(R.string.userprofile_load_failed, this.context);
        }
    }
    
    @Override
    public void onFailure(final Call<CustomerProfile> call, final Throwable t) {
        // A canceled call is ignored. Other failures reset the checkout and show a closable dialog
        // rather than a toast.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        t.getMessage();
        this.presenter.resetExpressCheckout();
        ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
