/*
 * Starts the quick-buy path once option selection allows it, meaning the adapter has no options or
 * no products, or hasOptionGroups() is true. Without a stored customer identity, it creates an
 * order for one unit of the selected variant. Otherwise it fetches the customer profile and hands
 * the result to ProfileLoadCallback5. In any other state, a toast lists the option ids still to
 * choose.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.common.CommonUtils;

import java.util.ArrayList;

public final class LoginClickListener2 implements View.OnClickListener {

    public final ProductPageFragment14 fragment;

    public final Context context;

    public LoginClickListener2(ProductPageFragment14 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        ProductPageFragment14 fragment = this.fragment;
        Context context = this.context;

        if (fragment.optionsAdapter.allOptions.isEmpty() || fragment.optionsAdapter.products.isEmpty()
                || fragment.optionsAdapter.hasOptionGroups()) {

            if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {

                ProductOptionAdapter optionAdapter = fragment.optionsAdapter;
                ArrayList<Product2.ProductVariant> optionProducts = optionAdapter.getProductsForIds(
                        optionAdapter.selectedIds);
                // The first variant that matches the selected ids supplies the id; with no match,
                // the order gets an empty variant id and no addresses.
                String variantId = optionProducts == null ? "" : optionProducts.get(0).getId();

                fragment.createOrder(context, fragment.loadedProduct.getId(), 1,
                        variantId, null);

            } else {

                // When offline, the profile request is skipped and a short no-connection snackbar
                // is stored on the fragment and shown.
                if (!ObdenorApplication.networkState.isConnected()) {
                    fragment.connectionSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
                            ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                    fragment.connectionSnackbar.show();

                } else {

                    // Express progress is shown before the asynchronous profile request starts,
                    // and that call is kept in recommendationsCall.
                    fragment.showExpressProgress();

                    fragment.recommendationsCall = CommonUtils.createCustomerCall(context,
                            "customer_identifier", null,
                            ShopUtils.createDefaultApi(),
                            CheckoutPreferences.getInstance().getString(context, "customer_id", null));

                    fragment.recommendationsCall.enqueue(new ProfileLoadCallback5(fragment,
                            context));
                }
            }

        } else {
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select),
                    TextUtils.join(", ", fragment.optionsAdapter.getOtherIds())}, context);
        }

    }
}
