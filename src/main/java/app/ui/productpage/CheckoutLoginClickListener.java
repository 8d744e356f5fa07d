/*
 * Starts an express checkout from the product page. If options exist, products exist and
 * hasOptionGroups() is false, the click only lists the option ids still to choose. Without a
 * stored customer identity, it creates the express order directly for one unit of the selected
 * variant. With an identity, it checks connectivity, requests the customer profile and passes the
 * response to ProfilePageLoadCallback.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;
import app.common.CommonUtils;

public final class CheckoutLoginClickListener implements View.OnClickListener {

    public final ProductPageFragment9 fragment;
    
    public final Context context;

    public CheckoutLoginClickListener(ProductPageFragment9 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        ProductPageFragment9 fragment = this.fragment;
        Context context = this.context;

        if (!fragment.optionsAdapter.allOptions.isEmpty() && !fragment.optionsAdapter.products.isEmpty()
                && !fragment.optionsAdapter.hasOptionGroups()) {

            CommonUtils.showFormattedToast("%s: %s", new Object[]
                    {ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", fragment.optionsAdapter.getOtherIds())}, context);

        } else if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {

            ProductOptionAdapter optionAdapter = fragment.optionsAdapter;
            ArrayList<Product2.ProductVariant> optionProducts = optionAdapter.getProductsForIds(
                    optionAdapter.selectedIds);

            // The first variant that matches the selected ids supplies the id, and an empty id is
            // used when none matches. The quantity is fixed at 1 and no addresses are passed.
            String variantId = optionProducts == null ? "" : optionProducts.get(0).getId();

            fragment.createExpressOrder(context, fragment.product.getId(), 1,
                    variantId, null);

        } else {

            if (!ObdenorApplication.networkState.isConnected()) {
                // When offline, only a short snackbar appears and no request is made; the snackbar
                // is kept on the fragment.
                fragment.connectionSnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_no_connection), Snackbar.LENGTH_SHORT);
                fragment.connectionSnackbar.show();

            } else {

                // Progress is shown before the request is enqueued. The call runs asynchronously
                // and is stored in the fragment's recommendationsCall field.
                fragment.showProgressBar();

                fragment.recommendationsCall = CommonUtils.createCustomerCall(context,
                        "customer_identifier", null,
                        ShopUtils.createDefaultApi(),
                        CheckoutPreferences.getInstance().getString(context, "customer_id", null));

                fragment.recommendationsCall.enqueue(new ProfilePageLoadCallback(fragment, context));
            }
        }
    }
}
