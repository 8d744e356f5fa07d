/*
 * Handles express purchase from ProductPageFragment6. An incomplete option selection produces a
 * please-select toast, and with no stored customer identity an order is created at once for
 * quantity 1. With no connection a snackbar reports the problem; otherwise a progress indicator is
 * shown and the customer is loaded remotely, with CustomerLoadCallback2 taking over the flow.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2.ProductVariant;
import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

public final class AddToCartOrLoginClick implements View.OnClickListener {
    public final ProductPageFragment6 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment6 productPageFragment6 = this.fragment;
        Context context = this.context;
        // This is the same incomplete-selection test as the add-to-cart handlers: options present,
        // products present and no option groups.
        if (!productPageFragment6.optionsAdapter.allOptions.isEmpty() && !productPageFragment6.optionsAdapter.products.isEmpty() && !productPageFragment6.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productPageFragment6.optionsAdapter.getOtherIds())}, context);
        } else if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            ProductOptionAdapter productOptionAdapter = productPageFragment6.optionsAdapter;
            ArrayList<ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
            // No addresses are passed (null). The variant id is empty when getProductsForIds
            // returns null; otherwise it is the first match's id.
            productPageFragment6.createOrder(context, productPageFragment6.loadedProduct.getId(), 1, productsForIds == null ? "" : productsForIds.get(0).getId(), null);
        } else if (!ObdenorApplication.connectivity.isConnected()) {
            // Connectivity is checked only on the branch that loads the customer.
            productPageFragment6.snackbar = ShopUtils.makeStyledSnackbar(productPageFragment6.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1);
            productPageFragment6.snackbar.show();
        } else {
            productPageFragment6.showExpressCheckoutProgress();
            // The call is built from the stored customer_id preference and kept in relatedCall
            // before it is enqueued, so the fragment holds a reference to the pending request.
            productPageFragment6.relatedCall = CommonUtils.createCustomerCall(context, "customer_identifier", null, ShopUtils.createDefaultApi(), CheckoutPreferences.getInstance().getString(context, "customer_id", null));
            productPageFragment6.relatedCall.enqueue(new CustomerLoadCallback2(productPageFragment6, context));
        }
    }

    public AddToCartOrLoginClick(ProductPageFragment6 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
