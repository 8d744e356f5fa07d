/*
 * Handles the add-to-cart button for ProductFragment2 and takes one of three paths. It adds the
 * chosen variant to the cart, asks the user to pick the remaining options, or, when the product is
 * out of stock and back-in-stock alerts are on, handles a stock-alert request. It reads and writes
 * all of its state on the fragment: product, options adapter, wishlist, selected quantity and
 * snackbar field.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.model.Product;
import app.catalog.model2.Product2;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.common.CommonUtils;

public final class AddToCartClickListener7 implements View.OnClickListener {
    public final ProductFragment2 cartItemPresenter;
    public final Context context;

    public AddToCartClickListener7(ProductFragment2 cartItemPresenter, Context context) {
        this.cartItemPresenter = cartItemPresenter;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductFragment2 cartItemPresenter = this.cartItemPresenter;
        Context context = this.context;
        // The cart path runs unless two things hold together: the back-in-stock setting is on and
        // isOutOfStock reports the variants out of stock.
        if (!AppSettings.isBackInStockNotifications() || !ShopUtils2.isOutOfStock(cartItemPresenter.product.getVariants(), true)) {
            // Adding goes ahead when either list is empty or hasOptionGroups() is true; otherwise
            // the toast names the getOtherIds() still to be chosen.
            if (cartItemPresenter.optionsAdapter.allOptions.isEmpty() || cartItemPresenter.optionsAdapter.products.isEmpty() || cartItemPresenter.optionsAdapter.hasOptionGroups()) {
                ArrayList<String> arrayList = cartItemPresenter.optionsAdapter.selectedIds;
                // Only the first matched variant supplies the id and tax rate; a null result
                // leaves the id empty and the tax rate 0.0.
                ArrayList<Product2.ProductVariant> variants = cartItemPresenter.optionsAdapter.getProductsForIds(arrayList);
                String str = "";
                if (variants != null) {
                    str = variants.get(0).getId();
                }
                double taxRate = variants == null ? 0.0d : variants.get(0).getTaxRate();
                // A line already in the cart for this product, variant and option ids has its
                // quantity raised, so 2 in the cart plus a selected quantity of 3 gives 5.
                Product cartItem = cartItemPresenter.wishlist.getCartItem(cartItemPresenter.product.getId(), str, arrayList);
                if (cartItem != null) {
                    cartItemPresenter.wishlist.updateCartQuantity(cartItemPresenter.product.getId(), str, arrayList, cartItem.getQuantity() + cartItemPresenter.selectedQuantity, true);
                } else {
                    cartItemPresenter.wishlist.addItem(cartItemPresenter.product, str, arrayList, cartItemPresenter.optionsAdapter.getSelectedVariantIds(), taxRate, cartItemPresenter.selectedQuantity);
                }
                // Counts are read after the cart change, so both the toolbar and the presenter
                // show the new totals.
                cartItemPresenter.toolbarHelper.setBadgeCounts(cartItemPresenter.wishlist.getWishlistCount(), cartItemPresenter.wishlist.getCartQuantity());
                cartItemPresenter.productPresenter.showBadgeCounts(cartItemPresenter.wishlist.getWishlistCount(), cartItemPresenter.wishlist.getCartQuantity());
                Snackbar snackbar = ShopUtils.makeStyledSnackbar(cartItemPresenter.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
                snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new OpenCartClickAlt(cartItemPresenter));
                cartItemPresenter.pendingSnackbar = snackbar;
                snackbar.show();
            } else {
                CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", cartItemPresenter.optionsAdapter.getOtherIds())}, context);
            }
        } else if (!ShopUtils2.areNotificationsEnabled(context)) {
            ShopUtils2.openNotificationSettings(context);
        } else {
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(cartItemPresenter.product, bundle, "item_id");
            bundle.putString("item_name", cartItemPresenter.product.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        }
    }
}
