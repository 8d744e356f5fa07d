/*
 * Handles the add-to-cart button for ProductPageFragment5, and each click has one of three
 * outcomes. If back-in-stock notifications are on and the product's variants are out of stock, the
 * click either opens notification settings or logs a notify event with a toast. Otherwise, if the
 * options adapter has no options, has no products, or hasOptionGroups() is true, the click adds or
 * increments the cart line, refreshes both badge counters and shows a snackbar with an open
 * action. In every other case a toast lists the choices still missing.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.model.Product;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class AddToCartClickListener9 implements View.OnClickListener {
    private final ProductPageFragment5 owner;
    private final Context context;

    public AddToCartClickListener9(ProductPageFragment5 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment5 fragment = owner;
        Context context = this.context;

        // The out-of-stock branch is checked first, so a sold-out product never reaches the cart
        // code below while the setting is on.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.loadedProduct.getVariants(), true)) {
            // Without notification permission the user is sent to the system settings, and no
            // event is logged.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            } else {
                Bundle params = new Bundle();
                // The event carries the product id under item_id and the product name under
                // item_name.
                CommonUtils.putProductId(fragment.loadedProduct, params, "item_id");
                params.putString("item_name", fragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", params, R.string.receive_when_in_stock, context);
            }
        } else if (fragment.optionsAdapter.allOptions.isEmpty() || fragment.optionsAdapter.products.isEmpty() || fragment.optionsAdapter.hasOptionGroups()) {
            // getProductsForIds may return null. In that case the variant id falls back to an
            // empty string and the tax rate to 0.0. For a non-null result, only the first entry is
            // used.
            ArrayList items = fragment.optionsAdapter.getProductsForIds(fragment.optionsAdapter.selectedIds);
            String variantId = items == null ? "" : ((Product2.ProductVariant) items.get(0)).getId();
            double taxRate = items == null ? 0.0D : ((Product2.ProductVariant)items.get(0)).getTaxRate();

            // An existing line is matched on product id, variant id and selected option ids
            // together, so a different selection of the same product is a separate line.
            Product cartItem = fragment.favorites.getCartItem(fragment.loadedProduct
            .getId(), variantId, fragment.optionsAdapter.selectedIds);
            int quantity = 1;
            if (cartItem != null) {
                // Example: a matching line with quantity 2 is set to 3, while a line with no match
                // is added with quantity 1.
                fragment.favorites.updateCartQuantity(fragment.loadedProduct.getId(), variantId, fragment.optionsAdapter.selectedIds, cartItem.getQuantity() + 1, true);
            } else {
                fragment.favorites.addItem(fragment.loadedProduct, variantId, fragment.optionsAdapter.selectedIds, fragment.optionsAdapter.getSelectedVariantIds(), taxRate, quantity);
            }

            // Counts are read after the cart change, so the toolbar and the presenter both show
            // the new cart quantity.
            fragment.toolbarController.setBadgeCounts(fragment.favorites.getWishlistCount(), fragment.favorites.getCartQuantity());
            fragment.productPresenter.showBadgeCounts(fragment.favorites.getWishlistCount(), fragment.favorites.getCartQuantity());
            // The snackbar is stored on the fragment in secondarySnackbar, replacing any earlier
            // reference.
            fragment.secondarySnackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            fragment.secondarySnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new RetryClick(fragment));
            fragment.secondarySnackbar.show();
        } else {
            // Example: if getOtherIds() returns a and b, the toast reads the please-select text, a
            // colon, then "a, b".
            CommonUtils.showFormattedToast("%s: %s", new Object[] { ShopUtils.getText(R.string.please_select), TextUtils.join(", ", fragment.optionsAdapter.getOtherIds()) }, context);
        }
    }
}
