/*
 * Starts express checkout from a product page button. It first checks that the needed options are
 * chosen. A user without a stored customer identity then gets an express order built at once,
 * while a known customer has their profile loaded first and UserProfileCallback2 handles that
 * response.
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
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

import java.util.ArrayList;

public final class ProductCheckoutClickListener implements View.OnClickListener {
    public final ProductFragment2 fragment;
    public final Context context;

    public ProductCheckoutClickListener(ProductFragment2 productFragment, Context context) {
        fragment = productFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductFragment2 theFragment = fragment;
        Context theContext = context;

        // The click is blocked here when the adapter holds options and products but
        // hasOptionGroups() is false. The toast lists getOtherIds() after the please-select text.
        if (!theFragment.optionsAdapter.allOptions.isEmpty()
                && !theFragment.optionsAdapter.products.isEmpty()
                && !theFragment.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", theFragment.optionsAdapter.getOtherIds())},
                    theContext);
        } else {
            boolean isLoggedIn = CheckoutPreferences.getInstance().hasCustomerIdentity(theContext);
            // Without a customer identity, the order uses the selected quantity, the first
            // matching variant's id (or "") and a null address list. There is no connectivity
            // check on this path.
            if (!isLoggedIn) {
                ProductOptionAdapter theAdapter = theFragment.optionsAdapter;
                ArrayList<Product2.ProductVariant>
                        foundProduct = theAdapter.getProductsForIds(theAdapter.selectedIds);
                String variantId = foundProduct == null ? "" : foundProduct.get(0).getId();
                theFragment.createExpressOrder(theContext,
                        theFragment.product.getId(),
                        theFragment.selectedQuantity,
                        variantId,
                        null);
            } else if (!ObdenorApplication.networkState.isConnected()) {
                // Only known customers are checked for connectivity. When offline, a short
                // no-connection snackbar is stored on the fragment and shown, and no request is
                // made.
                theFragment.noConnectionSnackbar =
                        ShopUtils.makeStyledSnackbar(theFragment.coordinatorLayout,
                                ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                (theFragment.noConnectionSnackbar).show();
            } else {
                // The progress is shown before the profile request is built and enqueued. The call
                // is kept in addressCall and uses the stored customer_id as its identifier.
                theFragment.showExpressCheckoutProgress();
                theFragment.addressCall =
                        CommonUtils.createCustomerCall(theContext,
                                "customer_identifier", null,
                                ShopUtils.createDefaultApi(),
                                CheckoutPreferences.getInstance().getString(theContext, "customer_id", null));

                theFragment.addressCall.enqueue(new UserProfileCallback2(theFragment, theContext));
            }
        }
    }
}
