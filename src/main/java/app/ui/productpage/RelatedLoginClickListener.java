/*
 * Handles an express-checkout style button with four outcomes, checked in order. First, unselected
 * options produce a toast naming them. Next, without a stored customer identity,
 * host.createCheckoutOrder is called with quantity 1 and the selected variant id. Then, when
 * offline, a no-connection snackbar is shown. Otherwise the customer profile is requested, and
 * ProfileCallback continues from the response.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.common.CommonUtils;

public final class RelatedLoginClickListener implements View.OnClickListener
{
    public final ProductPageFragment10 host;
    public final Context context;
    
    public RelatedLoginClickListener(final ProductPageFragment10 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment10 host = this.host;
        final Context context = this.context;
        // The missing-option test needs both option lists to be non-empty and hasOptionGroups() to
        // be false.
        if (!host.optionsAdapter.allOptions.isEmpty() && !host.optionsAdapter.products.isEmpty() && !host.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", host.optionsAdapter.getOtherIds())}, context);
        }
        else if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            final ArrayList<Product2.ProductVariant> productsForIds = host.optionsAdapter.getProductsForIds(host.optionsAdapter.selectedIds);
            String id;
            // A null variant list gives an empty variant id. Otherwise the first matched variant's
            // id is used.
            if (productsForIds == null) {
                id = "";
            }
            else {
                id = productsForIds.get(0).getId();
            }
            host.createCheckoutOrder(context, host.loadedProduct.getId(), 1, id, null);
        }
        else if (!ObdenorApplication.networkMonitor.isConnected()) {
            (host.connectionSnackbar = ShopUtils.makeStyledSnackbar(host.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), -1)).show();
        }
        else {
            // Load the customer profile before continuing with the express checkout
            host.showExpressCheckoutProgress();
            // The request uses the customer_id stored in CheckoutPreferences, or null if none is
            // stored. The call is kept on host.relatedCall, so the host holds the in-flight
            // request.
            host.relatedCall = CommonUtils.createCustomerCall(context, "customer_identifier", null, ShopUtils.createDefaultApi(), CheckoutPreferences.getInstance().getString(context, "customer_id", null));
            host.relatedCall.enqueue(new ProfileCallback(host, context));
        }
    }
}
