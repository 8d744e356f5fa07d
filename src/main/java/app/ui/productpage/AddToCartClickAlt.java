/*
 * Handles the add-to-cart button on ProductPageFragment10 with the same three outcomes as the
 * fragment-4 handler, tested in a different order. The restock check comes first, then the
 * please-select toast, and every remaining case updates the cart. Cart lines and counts go through
 * the fragment's wishlist object. The confirmation snackbar's action uses SummaryClickListener and
 * is stored in secondarySnackbar.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import app.catalog.model2.Product2.ProductVariant;
import app.common.CommonUtils;
import app.model.Product;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class AddToCartClickAlt implements View.OnClickListener {
    public final ProductPageFragment10 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment10 productPageFragment10 = this.fragment;
        String str = "item_id";
        Context context = this.context;
        Objects.requireNonNull(productPageFragment10);
        // While back-in-stock notifications are enabled, an out-of-stock result diverts the click
        // away from the cart.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(productPageFragment10.loadedProduct.getVariants(), true)) {
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                // If notifications are off, the user is sent to the settings screen and nothing is
                // logged, so a second tap is needed afterwards.
                ShopUtils2.openNotificationSettings(context);
                return;
            }
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(productPageFragment10.loadedProduct, bundle, str);
            bundle.putString("item_name", productPageFragment10.loadedProduct.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        } else if (!productPageFragment10.optionsAdapter.allOptions.isEmpty() && !productPageFragment10.optionsAdapter.products.isEmpty() && !productPageFragment10.optionsAdapter.hasOptionGroups()) {
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productPageFragment10.optionsAdapter.getOtherIds())}, context);
        } else {
            ProductOptionAdapter productOptionAdapter = productPageFragment10.optionsAdapter;
            // A null result from getProductsForIds gives an empty variant id and a tax rate of
            // 0.0; otherwise the first match supplies both values.
            ArrayList<ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
            String id = productsForIds == null ? "" : productsForIds.get(0).getId();
            double taxRate = productsForIds == null ? 0.0 : productsForIds.get(0).getTaxRate();
            // The lookup key is the product id, variant id and selected option ids. A found line
            // gets its quantity plus one (1 becomes 2); otherwise a new line starts at quantity 1.
            Product findItem = productPageFragment10.wishlist.getCartItem(productPageFragment10.loadedProduct.getId(), id, productPageFragment10.optionsAdapter.selectedIds);
            if (findItem != null) {
                productPageFragment10.wishlist.updateCartQuantity(productPageFragment10.loadedProduct.getId(), id, productPageFragment10.optionsAdapter.selectedIds, findItem.getQuantity() + 1, true);
            } else {
                productPageFragment10.wishlist.addItem(productPageFragment10.loadedProduct, id, productPageFragment10.optionsAdapter.selectedIds, productPageFragment10.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // The wishlist count and cart quantity are read after the change, so both badge
            // displays show the new totals.
            productPageFragment10.toolbarController.setBadgeCounts(productPageFragment10.wishlist.getWishlistCount(), productPageFragment10.wishlist.getCartQuantity());
            productPageFragment10.productPresenter.showBadgeCounts(productPageFragment10.wishlist.getWishlistCount(), productPageFragment10.wishlist.getCartQuantity());
            // -1 is Snackbar.LENGTH_SHORT; the snackbar is kept in secondarySnackbar before it is
            // shown.
            Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(productPageFragment10.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new SummaryClickListener(productPageFragment10));
            productPageFragment10.secondarySnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        }
    }

    public AddToCartClickAlt(ProductPageFragment10 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
