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

/**
 * Handles the customer profile response for express checkout. A profile without usable default
 * addresses opens an address form; otherwise a one-item order is created directly.
 */
public class ProfileLoadCallback2 implements m.f_2<CustomerProfile> {
    public final ProductPageFragment4 fragment;
    public final Context context;

    public ProfileLoadCallback2(ProductPageFragment4 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void a(m.d_2<CustomerProfile> call, m.z<CustomerProfile> response) {
        // When call.v() is true nothing on the fragment is touched, not even the progress
        // indicator.
        if (call.v()) {
            return;
        }
        SharedInstance sharedInstance = SharedInstance.getInstance();
        // Every early exit hides the express checkout progress first, so the indicator never
        // outlives the request.
        if (!CommonUtils.isResponseSuccessful(response, sharedInstance)) {
            fragment.hideExpressCheckoutProgress();
            CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", context);
            return;
        }
        if (response.b == null || response.b.getCustomer() == null) {
            fragment.hideExpressCheckoutProgress();
            CommonUtils.showToast(R.string.userprofile_load_failed, context);
            return;
        }

        CustomerProfile.Address shippingAddress = AddressUtils.getDeliveryAddress(response.b.getAddresses());
        CustomerProfile.Address billingAddress = AddressUtils.getBillingAddress(response.b.getAddresses());

        // Both a default shipping and a default billing address are required. Missing either one
        // opens the add-address form instead of ordering.
        if (response.b.getAddresses() == null || shippingAddress == null || billingAddress == null) {
            fragment.hideExpressCheckoutProgress();
            fragment.presenter.openAddAddressForm(response.b.getCustomer(), AddAddressFragment.AfterAddAction.NONE);
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(shippingAddress) && (shippingAddress.getRegionCode() == null || CommonUtils.isRegionValid(shippingAddress))) {
            fragment.hideExpressCheckoutProgress();
            fragment.presenter.openAddressForm(response.b.getCustomer(), shippingAddress, response.b.getAddresses());
        } else if (AppSettings.getShopType() == AppConfig.GeneralSettings.ShopType.SHOPIFY && CommonUtils.isAddressComplete(billingAddress) && (billingAddress.getRegionCode() == null || CommonUtils.isRegionValid(billingAddress))) {
            fragment.hideExpressCheckoutProgress();
            fragment.presenter.openAddressForm(response.b.getCustomer(), billingAddress, response.b.getAddresses());
        } else {
            // The variant id stays empty when no variant matches the selection. The order quantity
            // is always 1.
            String variantId = "";
            ArrayList<Product2.ProductVariant> selectedVariants = fragment.optionsAdapter.getProductsForIds(fragment.optionsAdapter.selectedIds);
            if (selectedVariants != null) {
                variantId = selectedVariants.get(0).getId();
            }
            fragment.createOrder(context, fragment.loadedProduct.getId(), 1, variantId, response.b.getAddresses());
        }
    }

    @Override
    public void b(m.d_2<CustomerProfile> call, Throwable t) {
        // Same guard as the success path: when call.v() is true the fragment is left alone.
        if (call.v()) {
            return;
        }
        SharedInstance.getInstance();
        fragment.hideExpressCheckoutProgress();
        ShopUtils.buildCloseDialog(context, ShopUtils.getText(R.string.userprofile_load_failed)).show();
    }
}
