/*
 * Starts checkout for the current product from the product page. It first applies the same
 * option-selection guard as the add-to-cart path. A visitor without a stored customer identity
 * goes straight to addToCartOrder with the chosen quantity. A known customer needs a network
 * connection; the profile is then fetched asynchronously and handled by UserProfileCallback.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.catalog.model2.Product2;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

    public final class CartCheckoutClick implements View.OnClickListener {
        public final ProductPageFragment2 screen;
        public final Context context;

        public CartCheckoutClick(ProductPageFragment2 screen, Context context) {
            this.screen = screen;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Returns with a please-select toast when options exist but hasOptionGroups is false,
            // so no order and no request start.
            if (!screen.optionsAdapter.allOptions.isEmpty() && !screen.optionsAdapter.products.isEmpty() && !screen.optionsAdapter.hasOptionGroups()) {
                CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", screen.optionsAdapter.getOtherIds())}, context);
                return;
            }

            if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                // With no identity, no profile is fetched. The order uses selectedQuantity, the
                // first matching variant id (or an empty string when none match) and null
                // addresses.
                ArrayList<Product2.ProductVariant> api = screen.optionsAdapter.getProductsForIds(screen.optionsAdapter.selectedIds);
                String selected = (api == null) ? "" : api.get(0).getId();
                screen.addToCartOrder(context, screen.loadedProduct.getId(), screen.selectedQuantity, selected, null);
                return;
            }

            // When offline the progress indicator has not been shown yet, so only the snackbar
            // appears.
            if (!ObdenorApplication.networkMonitor.isConnected()) {
                Snackbar snackbar = ShopUtils.makeStyledSnackbar(screen.coordinatorLayout2, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                screen.snackbarNoConnection = snackbar;
                snackbar.show();
                return;
            }

            // Progress is shown before the request. The call is kept in reviewsCall on the screen
            // and enqueued with a callback that holds the screen and context.
            screen.showExpressCheckoutProgress();
            screen.reviewsCall = CommonUtils.createCustomerCall(context, "customer_identifier", null, ShopUtils.createDefaultApi(), CheckoutPreferences.getInstance().getString(context, "customer_id", null));
            screen.reviewsCall.enqueue(new UserProfileCallback(screen, context));
        }
    }
