/*
 * Handles the buy-now click for ProductPageFragment3 by checking option selection, customer
 * identity and connectivity, in that order. An incomplete selection gets a toast listing the
 * missing choices. Without a stored customer identity, express checkout starts at once with
 * quantity 1 and the selected variant id. An offline device gets a no-connection snackbar.
 * Otherwise the spinner shows and a customer lookup is queued, and UserProfileLoadCallback handles
 * its result.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

import java.util.ArrayList;

public final class PurchaseClickListener implements View.OnClickListener {
    private final ProductPageFragment3 owner;
    private final Context context;

    public PurchaseClickListener(ProductPageFragment3 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment3 fragment = owner;

        // This condition is the exact opposite of the one that lets AddToCartClickListener9 add to
        // cart.
        if (!fragment.optionsAdapter.allOptions.isEmpty() && !fragment.optionsAdapter.products.isEmpty() && !fragment.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s", new Object[] { ShopUtils.getText(R.string.please_select), TextUtils.join(", ", fragment.optionsAdapter.getOtherIds()) }, context);
            return;
        } else if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            ArrayList items = fragment.optionsAdapter.getProductsForIds(fragment.optionsAdapter.selectedIds);
            // A null product list gives an empty variant id; otherwise the first entry's id is
            // used.
            String variantId = items == null ? "" : ((Product2.ProductVariant) items.get(0)).getId();

            // This branch starts checkout before the connectivity check below, so it runs even
            // offline.
            fragment.startExpressCheckout(context, fragment.loadProduct.getId(), 1, variantId, null);
            return;
        } else if (!ObdenorApplication.connectionMonitor.isConnected()) {
            fragment.noConnectionSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
            fragment.noConnectionSnackbar.show();

            return;
        } else {
            // The express-checkout spinner shows while the customer call below runs.
            fragment.showExpressCheckoutLoading();

            // The call is kept on the fragment in relatedProductsCall. It uses the customer_id
            // stored in CheckoutPreferences, with null as the default.
            fragment.relatedProductsCall = CommonUtils.createCustomerCall(context, "customer_identifier", null, ShopUtils.createDefaultApi(), CheckoutPreferences.getInstance().getString(context, "customer_id", null));

            // The response goes to UserProfileLoadCallback with the same fragment and context.
            fragment.relatedProductsCall.enqueue(new UserProfileLoadCallback(fragment, context));
        }
    }
}
