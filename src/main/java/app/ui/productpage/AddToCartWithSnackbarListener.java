/*
 * Handles the add-to-cart button for ProductPageFragment7 and branches three ways. It puts one
 * unit of the selected variant in the cart, prompts for unselected options, or routes an
 * out-of-stock product into the back-in-stock alert flow when that setting is on. State lives on
 * the fragment: the loaded product, the options adapter, wishlistManager and the shareSnackbar
 * field, which receives the snackbar shown after an add.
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

public final class AddToCartWithSnackbarListener implements View.OnClickListener {
    public final ProductPageFragment7 productOptionsFragment;
    public final Context context;

    public AddToCartWithSnackbarListener(ProductPageFragment7 productOptionsFragment, Context context) {
        this.productOptionsFragment = productOptionsFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment7 productOptionsFragment = this.productOptionsFragment;
        Context context = this.context;
        // Both conditions must hold to skip the cart path: back-in-stock notifications enabled and
        // the variants reported out of stock by isOutOfStock.
        if (!AppSettings.isBackInStockNotifications() || !ShopUtils2.isOutOfStock(productOptionsFragment.loadedProduct.getVariants(), true)) {
            // An empty option or product list, or a true hasOptionGroups(), allows the add; any
            // other state ends in a toast listing getOtherIds().
            if (productOptionsFragment.optionsAdapter.allOptions.isEmpty() || productOptionsFragment.optionsAdapter.products.isEmpty() || productOptionsFragment.optionsAdapter.hasOptionGroups()) {
                ArrayList<String> arrayList = productOptionsFragment.optionsAdapter.selectedIds;
                // Only index 0 of the matched variants is used for the id and tax rate; a null
                // list means an empty id and zero tax.
                ArrayList<Product2.ProductVariant> variants = productOptionsFragment.optionsAdapter.getProductsForIds(arrayList);
                String str = "";
                if (variants != null) {
                    str = variants.get(0).getId();
                }
                double taxRate = variants == null ? 0.0d : variants.get(0).getTaxRate();
                // When the same product, variant and option ids are already in the cart, that line
                // goes up by one (1 becomes 2) instead of a new entry being added.
                Product cartItem = productOptionsFragment.wishlistManager.getCartItem(productOptionsFragment.loadedProduct.getId(), str, arrayList);
                if (cartItem != null) {
                    productOptionsFragment.wishlistManager.updateCartQuantity(productOptionsFragment.loadedProduct.getId(), str, arrayList, cartItem.getQuantity() + 1, true);
                } else {
                    productOptionsFragment.wishlistManager.addItem(productOptionsFragment.loadedProduct, str, arrayList, productOptionsFragment.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
                }
                // Reading the counts after the update keeps the helper badges and the presenter
                // badges in step with the cart just changed.
                productOptionsFragment.productPageHelper.setBadgeCounts(productOptionsFragment.wishlistManager.getWishlistCount(), productOptionsFragment.wishlistManager.getCartQuantity());
                productOptionsFragment.productPresenter.showBadgeCounts(productOptionsFragment.wishlistManager.getWishlistCount(), productOptionsFragment.wishlistManager.getCartQuantity());
                Snackbar snackbar = ShopUtils.makeStyledSnackbar(productOptionsFragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
                snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new CloseClick(productOptionsFragment));
                // The fragment holds the snackbar in shareSnackbar once it is shown.
                productOptionsFragment.shareSnackbar = snackbar;
                snackbar.show();
            } else {
                CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", productOptionsFragment.optionsAdapter.getOtherIds())}, context);
            }
        } else if (!ShopUtils2.areNotificationsEnabled(context)) {
            ShopUtils2.openNotificationSettings(context);
        } else {
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(productOptionsFragment.loadedProduct, bundle, "item_id");
            bundle.putString("item_name", productOptionsFragment.loadedProduct.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        }
    }
}
