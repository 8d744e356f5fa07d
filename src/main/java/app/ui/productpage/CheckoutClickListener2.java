/*
 * Handles the express checkout button on a product page by checking, in order, for options still
 * to be chosen, a missing saved customer identity and a lost connection, before reaching the
 * normal case. Only the normal case shows progress and starts a network call for the customer.
 * That call is kept in addressesCall on the fragment, and its result goes to CustomerCallback.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

public final class CheckoutClickListener2 implements View.OnClickListener {
    public final ProductPageFragment12 fragment;
    public final Context context;

    public CheckoutClickListener2(ProductPageFragment12 productFragment, Context context) {
        this.fragment = productFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment12 productFragment = this.fragment;
        Context context2 = this.context;
        // This is the same option rule as add to cart: options and variant products with no option
        // groups mean the choice is incomplete, so the user is told which ids are left.
        if (!productFragment.optionsAdapter.allOptions.isEmpty() && !productFragment.optionsAdapter.products.isEmpty()
                && !productFragment.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productFragment.optionsAdapter.getOtherIds())}, context2);
        } else if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context2)) {
            ProductOptionAdapter productOptionAdapter = productFragment.optionsAdapter;
            // Without a customer identity, the order is created at once with quantity 1 and no
            // addresses. It uses the first matching variant's id, or an empty id when none
            // matches, and this path runs before the connectivity check.
            ArrayList<Product2.ProductVariant> products = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
            String id = products == null ? "" : products.get(0).getId();
            productFragment.createExpressOrder(context2, productFragment.loadedProduct.getId(), 1, id, null);
        } else if (!ObdenorApplication.connectivity.isOnline()) {
            (productFragment.connectionSnackbar = ShopUtils.makeStyledSnackbar(productFragment.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), -1)).show();
        } else {
            productFragment.showExpressCheckoutProgress();
            (productFragment.addressesCall = CommonUtils.createCustomerCall(context2, "customer_identifier", null, ShopUtils.createDefaultApi(),
                    CheckoutPreferences.getInstance().getString(context2, "customer_id", null))).enqueue(new CustomerCallback(productFragment, context2));
        }
    }
}
