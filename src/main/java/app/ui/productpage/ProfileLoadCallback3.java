/*
 * Receives the customer profile fetched for an express checkout on ProductPageFragment5 and picks
 * the next step. The steps are: show server errors, report a failed load, send the user to add an
 * address, open a province dialog for the billing or delivery address, or create the express
 * checkout order with the profile's addresses. A request that fails without a response goes to
 * onFailure, which shows a closable dialog instead.
 */
package app.ui.productpage;

import android.content.Context;

import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.catalog.model2.Product2;
import app.order.model.CustomerProfile;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.AppSettings;
import app.shop.ui.AddAddressFragment;
import app.config.model.AppConfig;

import app.address.AddressUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;
import java.util.Objects;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the customer profile loaded for express checkout. Every branch except the final
 * add-to-cart one hides the express checkout progress first. Nothing runs when call.isCanceled()
 * holds.
 */
public class ProfileLoadCallback3 implements Callback<CustomerProfile> {
    public final ProductPageFragment5 presenter;
    public final Context context;

    public ProfileLoadCallback3(ProductPageFragment5 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
        if (call.isCanceled()) return;

        SharedInstance instance = SharedInstance.getInstance();
        String TAG = ProductPageFragment5.TAG;
        // isResponseSuccessful is given the SharedInstance along with the response. On failure,
        // the parsed error messages are shown joined by a comma and a newline.
        if (!CommonUtils.isResponseSuccessful(response, instance)) {
            presenter.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), 
                                  ",\n", context);
        } else if (response.body() == null || 
                  response.body().getCustomer() == null) {
            // Reached when the body or its customer is null. The branches below can therefore call
            // getCustomer() and getAddresses() on a non-null body.
            presenter.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, context);
        } else {
            // Billing and delivery addresses are both picked from the same address list. Either
            // may come back null, which the next check sends to the add-address screen.
            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.body().getAddresses());
            CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.body().getAddresses());

            // A missing list or a missing address opens add-address with AfterAddAction.NONE,
            // before any shop-type check is made.
            if (response.body().getAddresses() == null || 
                billingAddress == null || shippingAddress == null) {
                presenter.hideExpressCheckoutProgress();
                presenter.productPresenter.openAddAddress(
                    response.body().getCustomer(), 
                    AddAddressFragment.AfterAddAction.NONE
                );
            } else if (AppSettings.getShopType() == 
                AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && 
                (billingAddress.getRegionCode() == null || 
                 CommonUtils.isRegionValid(billingAddress))) {
                // Reached only for a SHOPIFY shop when the billing address passes
                // isAddressComplete and either has no region code or passes isRegionValid. Billing
                // is tested first, so when both addresses match only the billing one goes to the
                // dialog.
                presenter.hideExpressCheckoutProgress();
                presenter.productPresenter.showProvinceMissingDialog(
                    response.body().getCustomer(), 
                    billingAddress, 
                    response.body().getAddresses()
                );
            } else if (AppSettings.getShopType() == 
                AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && 
                (shippingAddress.getRegionCode() == null || 
                 CommonUtils.isRegionValid(shippingAddress))) {
                // Runs the same test on the delivery address, and is reached only when the billing
                // address did not match.
                presenter.hideExpressCheckoutProgress();
                presenter.productPresenter.showProvinceMissingDialog(
                    response.body().getCustomer(), 
                    shippingAddress, 
                    response.body().getAddresses()
                );
            } else {
                ProductOptionAdapter optionAdapter = presenter.optionsAdapter;
                // The first variant matching the adapter's selectedIds gives the variant id. A
                // null list gives an empty string.
                ArrayList<Product2.ProductVariant> selectedVariants = optionAdapter.getProductsForIds(optionAdapter.selectedIds);
                String selected = (selectedVariants == null) ? "" :
                        selectedVariants.get(0).getId();
                
                // Uses presenter.productId, a quantity of 1 and the profile's full address list,
                // so the order is created with the addresses just loaded.
                presenter.createExpressCheckoutOrder(
                    context, 
                    presenter.productId, 
                    1, 
                    selected, 
                    response.body().getAddresses()
                );
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerProfile> call, Throwable t) {
        // A cancelled call is ignored here as well, so cancelling the request shows no failure
        // dialog.
        if (call.isCanceled()) return;

        SharedInstance inst = SharedInstance.getInstance();
        String TAG = ProductPageFragment5.TAG;
        t.getMessage();
        Objects.requireNonNull(inst);
        presenter.hideExpressCheckoutProgress();
        // The failure is reported with a dialog from buildCloseDialog rather than a toast, using
        // the same profile-load-failed text as the empty-body case.
        ShopUtils.buildCloseDialog(context, 
                                  ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
