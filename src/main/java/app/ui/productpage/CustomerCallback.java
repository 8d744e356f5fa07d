/*
 * Handles the customer profile response that comes before express checkout on the product page. A
 * failed or empty response hides the progress indicator and shows errors or a load-failure
 * message. A profile without both a billing and a delivery address sends the user to add an
 * address. When both addresses are present, two shop-type and address checks may open the province
 * dialog. Otherwise an express order for one unit of the selected variant is created with the
 * returned addresses, and the progress indicator is left for that step.
 */
package app.ui.productpage;

import android.content.Context;

import app.common.CommonUtils;
import app.config.model.AppConfig;
import app.order.model.CustomerProfile;
import app.shop.ui.AddAddressFragment.AfterAddAction;
import app.catalog.model2.Product2;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.SharedInstance;

import com.obdenor.shop.R;

import java.util.ArrayList;
import app.address.AddressUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    public class CustomerCallback implements Callback<CustomerProfile> {
        public final ProductPageFragment12 presenter;
        public final Context context;

        public CustomerCallback(ProductPageFragment12 presenter, Context context) {
            this.presenter = presenter;
            this.context = context;
        }

        @Override
        public void onResponse(Call<CustomerProfile> call, Response<CustomerProfile> response) {
            // A canceled call produces no UI at all, so a request the screen has dropped shows
            // nothing.
            if (call.isCanceled()) return;

            SharedInstance sharedInstance = SharedInstance.getInstance();
            final String tag = ProductPageFragment12.logTag;

            // Success is judged with the shared instance; the parsed errors are joined with a
            // comma and a newline.
            if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
                presenter.hideExpressCheckoutProgress();
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            } else if (response.body() != null && response.body().getCustomer() != null) {
                CustomerProfile.Address billing = AddressUtils.getBillingAddress(response.body().getAddresses());
                CustomerProfile.Address shipping = AddressUtils.getDeliveryAddress(response.body().getAddresses());

                // The address list and both addresses must be non-null; if any is missing, the
                // flow goes to openAddAddress with AfterAddAction.NONE.
                if (response.body().getAddresses() != null && billing != null && shipping != null) {
                    // The billing address is tested first: the province dialog opens for it when
                    // the shop type matches, the address is complete and its region code is null
                    // or valid. Only if that fails is the shipping address given the same test.
                    if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billing) && (billing.getRegionCode() == null || CommonUtils.isRegionValid(billing))) {
                        presenter.hideExpressCheckoutProgress();
                        presenter.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), billing, response.body().getAddresses());
                    } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shipping) && (shipping.getRegionCode() == null || CommonUtils.isRegionValid(shipping))) {
                        presenter.hideExpressCheckoutProgress();
                        presenter.productPresenter.showProvinceMissingDialog(response.body().getCustomer(), shipping, response.body().getAddresses());
                    } else {
                        // Only this branch leaves progress visible. It hands off to
                        // createExpressOrder with quantity 1 and the first matching variant id, or
                        // an empty string when none matches.
                        ArrayList<Product2.ProductVariant> api = presenter.optionsAdapter.getProductsForIds(presenter.optionsAdapter.selectedIds);
                        String selected = (api == null) ? "" : api.get(0).getId();

                        presenter.createExpressOrder(context, presenter.loadedProduct.getId(), 1, selected, response.body().getAddresses());
                    }
                } else {
                    presenter.hideExpressCheckoutProgress();
                    presenter.productPresenter.openAddAddress(response.body().getCustomer(), AfterAddAction.NONE);
                }
            } else {
                // A successful response with no body or no customer is reported as a profile load
                // failure.
                presenter.hideExpressCheckoutProgress();
                CommonUtils.showToast(R.string.userprofile_load_failed, context);
            }
        }

        @Override
        public void onFailure(Call<CustomerProfile> call, Throwable t) {
            // Failures show a close dialog rather than a toast, and again only when the call was
            // not canceled.
            if (call.isCanceled()) return;

            SharedInstance.getInstance();
            final String tag = ProductPageFragment12.logTag;
            t.getMessage();
            presenter.hideExpressCheckoutProgress();
            ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
        }
    }
