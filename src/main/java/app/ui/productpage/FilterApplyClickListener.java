/*
 * Click handler for the buy action on ProductPageFragment8. It first requires a complete option
 * selection, then branches on whether a customer identity is stored. Without one, it creates an
 * order directly. With one, it checks connectivity, shows progress and loads the customer profile.
 * That request is stored on the owner and finished by ProfileLoadCallback4.
 */
package app.ui.productpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.catalog.model2.Product2;
import app.shop.util.ShopUtils;
import app.shop.util.CheckoutPreferences;
import app.shop.productoption.ProductOptionAdapter;

import app.common.CommonUtils;

import com.obdenor.shop.ObdenorApplication;
import com.obdenor.shop.R;

import java.util.ArrayList;

public final class FilterApplyClickListener implements View.OnClickListener {

    public final ProductPageFragment8 owner;
    public final Context context;

    @Override
    public final void onClick(View it) {
        // When the product has options and products but hasOptionGroups() is false, the user is
        // asked to pick the values from getOtherIds(), joined with commas, and nothing else
        // happens.
        if (!owner.optionsAdapter.allOptions.isEmpty() && !owner.optionsAdapter.products.isEmpty() &&
                !owner.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", owner.optionsAdapter.getOtherIds())},
                    context);
            return;
        }
        // With no stored customer identity, the order is created at once for one unit of the first
        // selected variant. The variant id is empty when the lookup returns null.
        if (!CheckoutPreferences.getInstance().hasCustomerIdentity(context)) {
            final ProductOptionAdapter adapter = owner.optionsAdapter;
            final ArrayList<Product2.ProductVariant> variants = adapter.getProductsForIds(adapter.selectedIds);
            final String variantId = variants == null ? "" : variants.get(0).getId();
            owner.createOrder(context, owner.productId,
                    1, variantId, null);
            return;
        }
        // Only the profile request path checks connectivity. When offline, it shows a snackbar
        // with duration -1.
        if (!ObdenorApplication.connectivity.isOnline()) {
            owner.snackbar = ShopUtils.makeStyledSnackbar(owner.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_no_connection), -1);
            owner.snackbar.show();
            return;
        }
        owner.showExpressCheckoutProgress();
        // The call is kept in owner.recommendationsCall, so the fragment holds a reference to the
        // request in progress. The customer id is read from CheckoutPreferences.
        owner.recommendationsCall = CommonUtils.createCustomerCall(context, "customer_identifier", null,
                ShopUtils.createDefaultApi(),
                CheckoutPreferences.getInstance().getString(context, "customer_id", null));
        owner.recommendationsCall.enqueue(new ProfileLoadCallback4(owner, context));
    }

    public FilterApplyClickListener(final ProductPageFragment8 owner,
                                    final Context context) {
        this.owner = owner;
        this.context = context;
    }
}
