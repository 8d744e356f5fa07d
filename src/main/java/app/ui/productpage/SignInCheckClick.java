/*
 * Starts express checkout from the product page. It stops with a please-select toast while options
 * are still required. A user without a stored customer identity gets an order at once, with
 * quantity 1 and no addresses. Offline, it stops with a no-connection snackbar. Otherwise it shows
 * progress and fetches the customer profile, and ProfileLoadCallback3 handles the result.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

    public final class SignInCheckClick implements View.OnClickListener {
        public final ProductPageFragment5 screen;
        public final Context context;

        public SignInCheckClick(ProductPageFragment5 screen, Context context) {
            this.screen = screen;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Checkout is blocked when options and variants exist but hasOptionGroups returns
            // false; the toast lists the getOtherIds values.
            if (!screen.optionsAdapter.allOptions.isEmpty() && !screen.optionsAdapter.products.isEmpty() && !screen.optionsAdapter.hasOptionGroups()) {
                CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", screen.optionsAdapter.getOtherIds())}, context);
                return;
            }

            if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                // The first variant matching selectedIds supplies the id, or an empty string when
                // none match.
                ArrayList<Product2.ProductVariant> api = screen.optionsAdapter.getProductsForIds(screen.optionsAdapter.selectedIds);
                String selected = (api == null) ? "" : api.get(0).getId();
                screen.createExpressCheckoutOrder(context, screen.loadedProduct.getId(), 1, selected, null);
                return;
            }

            // The snackbar is kept in connectionSnackbar on the screen before it is shown.
            if (!ObdenorApplication.networkMonitor.isConnected()) {
                Snackbar snackbar = ShopUtils.makeStyledSnackbar(screen.coordinatorLayout, ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                screen.connectionSnackbar = snackbar;
                snackbar.show();
                return;
            }

            screen.showExpressCheckoutProgress();

            // The customer id comes from CheckoutPreferences, with null as default; the call is
            // stored in recommendationsRequest and then enqueued.
            screen.recommendationsRequest = CommonUtils.createCustomerCall(context, "customer_identifier", null, ShopUtils.createDefaultApi(), CheckoutPreferences.getInstance().getString(context, "customer_id", null));
            screen.recommendationsRequest.enqueue(new ProfileLoadCallback3(screen, context));
        }
    }
