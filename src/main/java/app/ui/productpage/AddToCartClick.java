/*
 * Handles the add-to-cart button on ProductPageFragment4, which can end in one of three ways. When
 * back-in-stock notifications are on and ShopUtils2 reports the product's variants out of stock,
 * the click registers interest in a restock instead, first sending the user to notification
 * settings if notifications are off. When the option adapter has no options, has no products, or
 * reports option groups, the selected variant is added to the cart or its quantity is raised by
 * one; the badges are then refreshed and a snackbar is shown. Otherwise a toast lists the options
 * still to pick.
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

public final class AddToCartClick implements View.OnClickListener {
    public final ProductPageFragment4 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment4 productPageFragment4 = this.fragment;
        String str = "item_id";
        Context context = this.context;
        Objects.requireNonNull(productPageFragment4);
        // The restock branch is tested first, so while the setting is on, an out-of-stock product
        // is not added to the cart by this handler.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(productPageFragment4.loadedProduct.getVariants(), true)) {
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                // Returning here skips the event and the toast, so the user has to tap again after
                // turning notifications on.
                ShopUtils2.openNotificationSettings(context);
                return;
            }
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(productPageFragment4.loadedProduct, bundle, str);
            bundle.putString("item_name", productPageFragment4.loadedProduct.getName());
            // The bundle carries the product id under item_id and the name under item_name for the
            // notify_when_in_stock event, and the receive_when_in_stock text is shown to the user.
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        } else if (productPageFragment4.optionsAdapter.allOptions.isEmpty() || productPageFragment4.optionsAdapter.products.isEmpty() || productPageFragment4.optionsAdapter.hasOptionGroups()) {
            ProductOptionAdapter productOptionAdapter = productPageFragment4.optionsAdapter;
            // When getProductsForIds returns null, an empty variant id and a tax rate of 0.0 are
            // used; otherwise the first matching variant's id and tax rate are used.
            ArrayList<ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(productOptionAdapter.selectedIds);
            String id = productsForIds == null ? "" : productsForIds.get(0).getId();
            double taxRate = productsForIds == null ? 0.0 : productsForIds.get(0).getTaxRate();
            // The cart line is looked up by product id, variant id and selected option ids
            // together. If a line is found, its quantity is raised by one (2 becomes 3); otherwise
            // a new line with quantity 1 is added along with the selected variant ids and the tax
            // rate.
            Product findItem = productPageFragment4.favoritesManager.getCartItem(productPageFragment4.loadedProduct.getId(), id, productPageFragment4.optionsAdapter.selectedIds);
            if (findItem != null) {
                productPageFragment4.favoritesManager.updateCartQuantity(productPageFragment4.loadedProduct.getId(), id, productPageFragment4.optionsAdapter.selectedIds, findItem.getQuantity() + 1, true);
            } else {
                productPageFragment4.favoritesManager.addItem(productPageFragment4.loadedProduct, id, productPageFragment4.optionsAdapter.selectedIds, productPageFragment4.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // The counts are read after the cart change, so both the toolbar and the presenter
            // show the updated cart quantity.
            productPageFragment4.toolbarController.setBadgeCounts(productPageFragment4.favoritesManager.getWishlistCount(), productPageFragment4.favoritesManager.getCartQuantity());
            productPageFragment4.productPresenter.showBadgeCounts(productPageFragment4.favoritesManager.getWishlistCount(), productPageFragment4.favoritesManager.getCartQuantity());
            // -1 is Snackbar.LENGTH_SHORT; the open action goes to a ReviewsClickListener, and the
            // snackbar is kept in genericSnackbar before it is shown.
            Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(productPageFragment4.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ReviewsClickListener(productPageFragment4));
            productPageFragment4.genericSnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        } else {
            // This branch is reached when options exist, products exist and hasOptionGroups() is
            // false. The toast puts the please_select text before getOtherIds() joined with
            // commas, in the form "label: id1, id2".
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productPageFragment4.optionsAdapter.getOtherIds())}, context);
        }
    }

    public AddToCartClick(ProductPageFragment4 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
