/*
 * Runs the add-to-cart button on a ProductPageFragment15 page. A user with a stored customer
 * identity gets an express checkout, which first fetches the customer profile; the response goes
 * to CustomerLoadCallback. Any other user has one unit of the chosen variant added to the cart. If
 * an option is still unchosen, a toast names the ones left. Branches are if/else rather than early
 * returns, so each tap ends in exactly one of offline snackbar, profile request, addToCart or
 * toast.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.catalog.model2.Product2;
import app.shop.util.CheckoutPreferences;
import app.shop.util.ShopUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

final public class ProductAddToCartClickListener implements View.OnClickListener {

    public final ProductPageFragment15 presenter;
    public final Context context;

    public ProductAddToCartClickListener(ProductPageFragment15 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The flow goes ahead when the adapter has no options, has no products, or
        // hasOptionGroups() returns true. Any one of these is enough, so a product without options
        // never reaches the selection toast.
        if (presenter.optionsAdapter.allOptions.isEmpty() || 
           presenter.optionsAdapter.products.isEmpty() || 
           presenter.optionsAdapter.hasOptionGroups()) {
            
            if (CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
                // Connectivity is checked before showing progress, so an offline tap only shows
                // the snackbar kept on the presenter and sends no request.
                if (!ObdenorApplication.connectivityMonitor.isConnected()) {
                    presenter.connectionSnackbar = ShopUtils.makeStyledSnackbar(
                            presenter.coordinatorLayout,
                            ShopUtils.getText(R.string.snackbar_no_connection), -1
                    );
                    presenter.connectionSnackbar.show();
                } else {
                    presenter.showExpressCheckoutProgress();

                    // The call is kept on the presenter as customerCall. The customer id comes
                    // from the same preferences whose identity check passed, falling back to null.
                    presenter.customerCall = CommonUtils.createCustomerCall(
                            context,
                            "customer_identifier", 
                            null, 
                            ShopUtils.createDefaultApi(), 
                            CheckoutPreferences.getInstance().getString(
                                context, "customer_id", null
                            )
                    );
                    presenter.customerCall.enqueue(new CustomerLoadCallback(presenter, context));
                }
            } else {
                ArrayList<Product2.ProductVariant> selectedProductList = presenter
                        .optionsAdapter
                        .getProductsForIds(
                            presenter.optionsAdapter.selectedIds
                        );
                
                // A null variant list gives an empty id. Otherwise the first variant matching
                // selectedIds supplies the id, even when several match.
                String selectedProduct = selectedProductList == null ? "" : 
                        selectedProductList.get(0).getId();

                // This path uses addToCart with a fixed quantity of 1 and a null last argument,
                // and does not depend on the customer profile.
                presenter.addToCart(
                        context, 
                        presenter.loadedProduct.getId(),
                        1, 
                        selectedProduct, 
                        null
                );
            }
        } else {
            // The "%s: %s" pattern puts the please-select text before the remaining option ids,
            // which are joined with ", ".
            CommonUtils.showFormattedToast(
                    "%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", presenter.optionsAdapter.getOtherIds())},
                    context
            );
        }
    }
}
