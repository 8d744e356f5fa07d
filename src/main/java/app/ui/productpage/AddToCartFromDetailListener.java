/*
 * Handles the add-to-cart button for ProductPageFragment14 and takes one of three paths. It adds
 * the chosen variant to the cart, asks for the missing options, or, for an out-of-stock product
 * with back-in-stock alerts on, handles a stock-alert request. It works entirely through the
 * fragment's loaded product, options adapter and wishList, and it adds exactly one unit per click.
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

public final class AddToCartFromDetailListener implements View.OnClickListener {
    public final ProductPageFragment14 productCartFragment;
    public final Context context;

    public AddToCartFromDetailListener(ProductPageFragment14 productCartFragment, Context context) {
        this.productCartFragment = productCartFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment14 productCartFragment = this.productCartFragment;
        Context context = this.context;
        // Only when the back-in-stock setting is on and every check in isOutOfStock marks the
        // variants out of stock does control go to the notification branches.
        if (!AppSettings.isBackInStockNotifications() || !ShopUtils2.isOutOfStock(productCartFragment.loadedProduct.getVariants(), true)) {
            // Proceeds when either options list is empty or hasOptionGroups() is true; otherwise
            // the user is told which getOtherIds() are still unselected.
            if (productCartFragment.optionsAdapter.allOptions.isEmpty() || productCartFragment.optionsAdapter.products.isEmpty() || productCartFragment.optionsAdapter.hasOptionGroups()) {
                ArrayList<String> arrayList = productCartFragment.optionsAdapter.selectedIds;
                // The first variant matching the selected ids gives the variant id and tax rate;
                // when the adapter returns null, an empty id and 0.0 are used instead.
                ArrayList<Product2.ProductVariant> variants = productCartFragment.optionsAdapter.getProductsForIds(arrayList);
                String str = "";
                if (variants != null) {
                    str = variants.get(0).getId();
                }
                double taxRate = variants == null ? 0.0d : variants.get(0).getTaxRate();
                // An existing cart line with the same product, variant and option ids is
                // incremented by one (3 becomes 4) rather than duplicated.
                Product cartItem = productCartFragment.wishList.getCartItem(productCartFragment.loadedProduct.getId(), str, arrayList);
                if (cartItem != null) {
                    productCartFragment.wishList.updateCartQuantity(productCartFragment.loadedProduct.getId(), str, arrayList, cartItem.getQuantity() + 1, true);
                } else {
                    productCartFragment.wishList.addItem(productCartFragment.loadedProduct, str, arrayList, productCartFragment.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
                }
                // Totals are fetched after the cart update, so the controller and the presenter
                // both show the counts including this item.
                productCartFragment.productPageController.setBadgeCounts(productCartFragment.wishList.getWishlistCount(), productCartFragment.wishList.getCartQuantity());
                productCartFragment.productPresenter.showBadgeCounts(productCartFragment.wishList.getWishlistCount(), productCartFragment.wishList.getCartQuantity());
                Snackbar snackbar = ShopUtils.makeStyledSnackbar(productCartFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
                snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new RetryClickListener(productCartFragment));
                productCartFragment.pendingSnackbar = snackbar;
                snackbar.show();
            } else {
                CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productCartFragment.optionsAdapter.getOtherIds())}, context);
            }
        } else if (!ShopUtils2.areNotificationsEnabled(context)) {
            ShopUtils2.openNotificationSettings(context);
        } else {
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(productCartFragment.loadedProduct, bundle, "item_id");
            bundle.putString("item_name", productCartFragment.loadedProduct.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        }
    }
}
