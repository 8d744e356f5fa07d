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

/**
 * Handles the customer profile loaded for express checkout. Every branch except the final
 * add-to-cart one hides the express checkout progress first. Nothing runs when call.v() holds.
 */
public class ProfileLoadCallback3 implements m.f_2<CustomerProfile> {
    public final ProductPageFragment5 presenter;
    public final Context context;

    public ProfileLoadCallback3(ProductPageFragment5 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void a(m.d_2<CustomerProfile> call, m.z<CustomerProfile> response) {
        if (call.v()) return;

        SharedInstance instance = SharedInstance.getInstance();
        String TAG = ProductPageFragment5.TAG;
        // An invalid response shows the parsed messages joined by ",\n". A valid response with no
        // body or no customer shows a load-failed toast.
        if (!CommonUtils.isResponseSuccessful(response, instance)) {
            presenter.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), 
                                  ",\n", context);
        } else if (response.b == null || 
                  response.b.getCustomer() == null) {
            presenter.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, context);
        } else {
            // Both addresses are picked from the same list. The next check treats a null result
            // for either one as missing.
            CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.b.getAddresses());
            CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.b.getAddresses());

            // Without an address list, or without a billing or shipping address, the user is sent
            // to add an address, with no follow-up action.
            if (response.b.getAddresses() == null || 
                billingAddress == null || shippingAddress == null) {
                presenter.hideExpressCheckoutProgress();
                presenter.presenter.openAddAddress(
                    response.b.getCustomer(), 
                    AddAddressFragment.AfterAddAction.NONE
                );
            } else if (AppSettings.getShopType() == 
                AppConfig.ShopSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && 
                (billingAddress.getRegionCode() == null || 
                 CommonUtils.isRegionValid(billingAddress))) {
                // Reached only for SHOPIFY shops whose billing address has the required fields and
                // either no region code or a valid region. Billing wins over shipping when both
                // qualify.
                presenter.hideExpressCheckoutProgress();
                presenter.presenter.openCheckout(
                    response.b.getCustomer(), 
                    billingAddress, 
                    response.b.getAddresses()
                );
            } else if (AppSettings.getShopType() == 
                AppConfig.ShopSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && 
                (shippingAddress.getRegionCode() == null || 
                 CommonUtils.isRegionValid(shippingAddress))) {
                // The same rules are applied to the shipping address when billing did not qualify.
                presenter.hideExpressCheckoutProgress();
                presenter.presenter.openCheckout(
                    response.b.getCustomer(), 
                    shippingAddress, 
                    response.b.getAddresses()
                );
            } else {
                // Other shop types, and addresses failing both checks, fall back to adding to cart
                // with quantity 1 and the full address list. A null variant list gives an empty
                // variant id.
                ProductOptionAdapter optionAdapter = presenter.optionsAdapter;
                ArrayList<Product2.ProductVariant> selectedVariants = optionAdapter.getProductsForIds(optionAdapter.selectedIds);
                String selected = (selectedVariants == null) ? "" :
                        selectedVariants.get(0).getId();
                
                presenter.addToCart(
                    context, 
                    presenter.productId.getId(), 
                    1, 
                    selected, 
                    response.b.getAddresses()
                );
            }
        }
    }

    @Override
    public void b(m.d_2<CustomerProfile> call, Throwable t) {
        if (call.v()) return;

        SharedInstance inst = SharedInstance.getInstance();
        String TAG = ProductPageFragment5.TAG;
        t.getMessage();
        Objects.requireNonNull(inst);
        // A request failure hides the progress and shows a closable dialog with the load-failed
        // text.
        presenter.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, 
                                  ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
