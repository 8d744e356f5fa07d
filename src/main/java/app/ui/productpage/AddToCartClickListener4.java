/*
 * Runs the add-to-cart button on a ProductPageFragment4 page. If no further option has to be
 * chosen, a user with a stored customer identity starts an express checkout by fetching the
 * customer profile. Any other user gets an order for one unit of the chosen variant. If an option
 * is still missing, a toast names the options left to pick. The snackbar and the pending profile
 * call are stored on the presenter, and the profile response goes to ProfileLoadCallback2.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.shop.productoption.ProductOptionAdapter;
import app.catalog.model2.Product2;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

final public class AddToCartClickListener4 implements View.OnClickListener {
    public final ProductPageFragment4 presenter;
    public final Context context;

    public AddToCartClickListener4(ProductPageFragment4 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The flow goes ahead when the adapter has no options, has no products, or
        // hasOptionGroups() returns true. Any one of these is enough, so a product without options
        // never reaches the selection toast.
        if (presenter.optionsAdapter.allOptions.isEmpty() || presenter.optionsAdapter.products.isEmpty() || presenter.optionsAdapter.hasOptionGroups()) {
            CheckoutPreferences instance = CheckoutPreferences.getInstance();
            Context context = this.context;
            if (instance.hasCustomerIdentity(context)) {
                // The offline check comes before the progress indicator is shown, so nothing is
                // left spinning. The snackbar is kept on the presenter, and the early return means
                // no request is made.
                if (!ObdenorApplication.connectivityMonitor.isConnected()) {
                    presenter.connectionSnackbar = ShopUtils.makeStyledSnackbar(
                            presenter.coordinatorLayout,
                            ShopUtils.getText(R.string.snackbar_no_connection), -1
                    );
                    presenter.connectionSnackbar.show();
                    return;
                }
                presenter.showExpressCheckoutProgress();

                // The call is stored on the presenter, so the page holds the request in flight.
                // The customer id is read from the same preferences whose identity check just
                // passed, with null as the fallback.
                presenter.relatedCall = CommonUtils.createCustomerCall(
                        context,
                        "customer_identifier", 
                        null, 
                        ShopUtils.createDefaultApi(), 
                        CheckoutPreferences.getInstance().getString(context, "customer_id", null)
                );
                presenter.relatedCall.enqueue(new ProfileLoadCallback2(presenter, context));
                return;
            }
            ProductOptionAdapter optionAdapter = presenter.optionsAdapter;
            // A null list gives an empty variant id. Otherwise the first matching variant's id is
            // used, so selectedIds that match two variants still give only the first one's id.
            ArrayList<Product2.ProductVariant> selectedProductList = optionAdapter.getProductsForIds(optionAdapter.selectedIds);
            String selectedProduct = selectedProductList == null ? "" : 
                    selectedProductList.get(0).getId();

            // Quantity is fixed at 1 and the last argument is null. This differs from the express
            // path, whose order is created only after the profile callback runs.
            presenter.createOrder(context, presenter.loadedProduct.getId(), 
                    1, selectedProduct, null
            );
        } else {
            // The "%s: %s" pattern puts the please-select text before the remaining option ids,
            // which are joined with a comma and a space.
            CommonUtils.showFormattedToast("%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", presenter.optionsAdapter.getOtherIds())},
                    context
            );
        }
    }

}
