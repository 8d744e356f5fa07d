/*
 * Handles the customer-profile response during express checkout on a product page. A successful
 * profile with both a delivery and a billing address leads to the fragment's addToCart, with
 * quantity 1 and the full address list, unless one of the Shopify region checks stops it first.
 * Every other outcome hides the express progress and shows the user something instead: server
 * errors, a province dialog, the add-address screen, a load-failed toast or a close dialog.
 */
package app.ui.productpage;

import android.content.Context;

import com.obdenor.shop.R;

import app.address.AddressUtils;
import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerProfileCallback implements Callback<CustomerProfile> {
    public final ProductPageFragment7 fragment;
    public final Context context;

    public CustomerProfileCallback(ProductPageFragment7 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        ProductPageFragment7 theFragment;
        Context theContext = context;

        // When call.isCanceled() is true, the method returns at once and leaves the express
        // progress as it is.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        String tag = ProductPageFragment7.TAG;
        String sameTag = ProductPageFragment7.TAG;
        // A failed response hides the progress and shows the parsed errors joined by a comma and a
        // newline, so each error sits on its own line.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            this.fragment.hideExpressProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n",
                    theContext);
        } else {
            // A body without a customer is treated as a failed load: the progress is hidden and a
            // load-failed toast is shown.
            if (response.body() != null
                    && (response.body().getCustomer() != null)) {
                ArrayList<CustomerProfile.Address> addresses
                        = response.body().getAddresses();
                // Both addresses are picked from the same list. The code below treats a null
                // result for either one as a missing address.
                CustomerProfile.Address chosenShippingAddr
                        = AddressUtils.getDeliveryAddress(addresses);
                CustomerProfile.Address chosenBillingAddr
                        = AddressUtils.getBillingAddress(addresses);

                // Both addresses must be found to continue. Otherwise the progress is hidden and
                // the add-address screen opens with AfterAddAction.NONE.
                if (response.body().getAddresses() != null
                        && chosenShippingAddr != null
                        && chosenBillingAddr != null) {
                    // For Shopify shops the shipping address is checked before the billing
                    // address, so when both meet the condition only the shipping address's dialog
                    // appears. Each dialog branch hides the progress and ends the method.
                    if ((AppSettings.getShopType() ==
                            AppConfig.GeneralSettings.ShopType.SHOPIFY)
                            && CommonUtils.isAddressComplete(chosenShippingAddr)
                            && (chosenShippingAddr.getRegionCode() == null
                            || CommonUtils.isRegionValid(
                            chosenShippingAddr))) {
                        this.fragment.hideExpressProgress();
                        fragment.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), chosenShippingAddr,
                                response.body().getAddresses());
                        return;
                    }
                    if (AppSettings.getShopType() ==
                            AppConfig.GeneralSettings.ShopType.SHOPIFY
                            && CommonUtils.isAddressComplete(chosenBillingAddr)
                            && (chosenBillingAddr.getRegionCode() == null
                            || CommonUtils.isRegionValid(chosenBillingAddr))) {
                        fragment.hideExpressProgress();
                        fragment.productPresenter.showProvinceMissingDialog(
                                response.body().getCustomer(),
                                chosenBillingAddr,
                                response.body().getAddresses());
                        return;
                    }
                    // The variant id comes from the first variant matching the adapter's selected
                    // ids, or "" when none matches. This path leaves the express progress showing
                    // and hands over to addToCart.
                    ProductOptionAdapter
                            theAdapter = fragment.optionsAdapter;
                    ArrayList<Product2.ProductVariant>
                            foundProducts
                            = theAdapter.getProductsForIds(theAdapter.selectedIds);
                    String variantId = foundProducts == null ? "" : foundProducts.get(0).getId();
                    theFragment = this.fragment;
                    theFragment.addToCart(theContext, theFragment.loadedProduct.getId(),
                            1, variantId, response.body().getAddresses());
                    return;
                }
                this.fragment.hideExpressProgress();
                fragment.productPresenter.openAddAddress(
                        response.body().getCustomer(), AfterAddAction.NONE);
            } else {
                this.fragment.hideExpressProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, theContext);
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable throwable) {
        // As in onResponse, a cancelled call returns before touching the progress. Any other
        // failure hides the progress and shows a dialog with the load-failed text.
        if (call.isCanceled()) {
            return;
        }
        SharedInstance.getInstance();
        String tag = ProductPageFragment7.TAG;
        String sameTag = ProductPageFragment7.TAG;
        throwable.getMessage();
        this.fragment.hideExpressProgress();
        ShopUtils.buildCloseDialog(context,
                ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
