/*
 * Handles the add-to-cart button on a product page, which takes one of three paths. When
 * back-in-stock notifications are on and the product's variants count as out of stock, it either
 * opens the notification settings or logs a stock-alert event. When the option state allows, it
 * adds the item to the cart or merges it into an existing line, then refreshes the badges.
 * Otherwise it asks the user to pick the remaining options. All state it reads and writes lives on
 * the ProductPageFragment2 passed in.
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

import app.model.Product;
import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.common.CommonUtils;

public final class AddToCartClickListener6 implements View.OnClickListener {
    public final ProductPageFragment2 fragment;
    public final Context context;

    public AddToCartClickListener6(ProductPageFragment2 productPageFragment, Context context) {
        this.fragment = productPageFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        String id;
        double tax;
        ProductPageFragment2 productPageFragment = this.fragment;
        Context context = this.context;
        Snackbar makeStyledSnackbar;
        Objects.requireNonNull(productPageFragment);
        // The stock check runs first, so an out-of-stock product with the setting on never reaches
        // the cart, whatever options are selected.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(productPageFragment.loadedProduct.getVariants(), true)) {
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            } else {
                Bundle bundle = new Bundle();
                CommonUtils.putProductId(productPageFragment.loadedProduct, bundle, "item_id");
                bundle.putString("item_name", productPageFragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
            }
        } else if (productPageFragment.optionsAdapter.allOptions.isEmpty() || productPageFragment.optionsAdapter.products.isEmpty() || productPageFragment.optionsAdapter.hasOptionGroups()) {
            // This branch runs when the adapter has no options, has no variant products, or
            // hasOptionGroups() is true; any other state falls through to the toast that lists
            // getOtherIds().
            ProductOptionAdapter optionsAdapter = productPageFragment.optionsAdapter;
            ArrayList<String> selectedIds = optionsAdapter.selectedIds;
            id = "";
            // With no matching variant (null), the id stays empty and the tax is 0.0, so the cart
            // line gets an empty variant id and a zero tax rate.
            ArrayList<Product2.ProductVariant> products = optionsAdapter.getProductsForIds(selectedIds);
            if (products != null) {
                id = products.get(0).getId();
            }
            tax = products == null ? 0.0d : products.get(0).getTaxRate();
            // A line with the same product id, variant id and selected option ids is merged rather
            // than duplicated: for example, 2 already in the cart plus a selected quantity of 3
            // gives 5.
            Product item = productPageFragment.wishlist.getCartItem(productPageFragment.loadedProduct.getId(), id, selectedIds);
            if (item != null) {
                productPageFragment.wishlist.updateCartQuantity(productPageFragment.loadedProduct.getId(), id, selectedIds, item.getQuantity() + productPageFragment.selectedQuantity, true);
            } else {
                productPageFragment.wishlist.addItem(productPageFragment.loadedProduct, id, selectedIds, productPageFragment.optionsAdapter.getSelectedVariantIds(), tax, productPageFragment.selectedQuantity);
            }
            // Badges are refreshed after the cart change so that the helper and the presenter both
            // show the new counts.
            productPageFragment.productPageHelper.setBadgeCounts(productPageFragment.wishlist.getWishlistCount(), productPageFragment.wishlist.getCartQuantity());
            productPageFragment.productPresenter.showBadgeCounts(productPageFragment.wishlist.getWishlistCount(), productPageFragment.wishlist.getCartQuantity());
            // -1 is Snackbar.LENGTH_SHORT. The snackbar is stored in snackbarRequestError before
            // it is shown, so the fragment keeps a handle on it.
            makeStyledSnackbar = ShopUtils.makeStyledSnackbar(productPageFragment.coordinatorLayout2, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ProductClickListener3(productPageFragment));
            productPageFragment.snackbarRequestError = makeStyledSnackbar;
            makeStyledSnackbar.show();
        } else {
            CommonUtils.showFormattedToast("%s: %s",
                    new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productPageFragment.optionsAdapter.getOtherIds())}, context);
        }
    }
}
