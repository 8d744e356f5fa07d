/*
 * Handles the add-to-cart button on the product page, choosing one of three outcomes from the
 * fragment's product, option adapter and selection state. When back-in-stock notifications are
 * enabled and the product counts as out of stock, the click registers interest instead of adding
 * anything. When option data exists but the adapter reports no option groups, it asks the user to
 * pick options. Otherwise it adds or increments the cart line, refreshes both badge displays and
 * shows a snackbar.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.model.Product;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class AddToCartClickListener3 implements View.OnClickListener {
    public final ProductPageFragment9 fragment;
    public final Context context;

    public AddToCartClickListener3(ProductPageFragment9 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment9 fragment = this.fragment;
        Context context = this.context;
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.product.getVariants(), true)) {
            // With notifications switched off for the app, the user is sent to the system settings
            // and no event is logged, so a later click can register.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            } else {
                Bundle bundle = new Bundle();
                // The analytics bundle carries the product id under item_id and its name under
                // item_name before the event is logged and the confirmation toast is shown.
                CommonUtils.putProductId(fragment.product, bundle, "item_id");
                bundle.putString("item_name", fragment.product.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
            }
        } else if (!fragment.optionsAdapter.allOptions.isEmpty() && !fragment.optionsAdapter.products.isEmpty()
                && !fragment.optionsAdapter.hasOptionGroups()) {
            // The format "%s: %s" puts the please_select text first and the ids from getOtherIds
            // after it, joined by ", "; for example, two ids A and B give "<text>: A, B".
            CommonUtils.showFormattedToast("%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", fragment.optionsAdapter.getOtherIds())}, context);
        } else {
            ProductOptionAdapter optionsAdapter = fragment.optionsAdapter;
            ArrayList<String> selectedIds = optionsAdapter.selectedIds;
            ArrayList<Product2.ProductVariant> variants = optionsAdapter.getProductsForIds(selectedIds);
            // Only the first variant matching the selected ids is used; with no match, the variant
            // id and tax rate fall back to an empty string and 0.0.
            String variantId = variants == null ? "" : variants.get(0).getId();
            double taxRate = variants == null ? 0.0 : variants.get(0).getTaxRate();
            // An existing cart line is looked up by product id, variant id and selected ids, so
            // the same product with different options makes separate lines.
            Product cartItem = fragment.selectionState.getCartItem(fragment.product.getId(), variantId, selectedIds);
            if (cartItem != null) {
                // A matching line grows by one, for example from quantity 2 to 3; otherwise a new
                // line starts at quantity 1 with the variant's tax rate.
                fragment.selectionState.updateCartQuantity(fragment.product.getId(), variantId, selectedIds, cartItem.getQuantity() + 1, true);
            } else {
                fragment.selectionState.addItem(fragment.product, variantId, selectedIds, fragment.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // Counts are read after the cart change, so the header and the presenter both show the
            // new totals.
            fragment.headerController.setBadgeCounts(fragment.selectionState.getWishlistCount(), fragment.selectionState.getCartQuantity());
            fragment.productPresenter.showBadgeCounts(fragment.selectionState.getWishlistCount(), fragment.selectionState.getCartQuantity());
            Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ReloadClickListener(fragment));
            // The snackbar is kept on the fragment before it is shown, so the fragment can reach
            // it later; its action hands the fragment to a ReloadClickListener.
            fragment.pendingSnackbar = snackbar;
            snackbar.show();
        }
    }
}
