/*
 * Handles the add-to-cart button on ProductPageFragment6. It registers a back-in-stock
 * notification request when that feature is on and the product is out of stock, and prompts for
 * options when the option adapter reports unchosen ones. Otherwise it writes the selected variant
 * through cartHelper, updates badges on pageController and the product presenter, and shows a
 * snackbar whose action runs a ProductListDismissClickListener.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.catalog.model2.Product2;
import app.model.Product;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.common.CommonUtils;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class VariantAddToCartClickListener implements View.OnClickListener {
    public final ProductPageFragment6 presenter;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment6 presenter = this.presenter;
        Context context = this.context;
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(presenter.loadedProduct.getVariants(), true)) {
            // If notifications are disabled, the system settings open and the click ends without
            // logging the event.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
                return;
            }
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(presenter.loadedProduct, bundle, "item_id");
            bundle.putString("item_name", presenter.loadedProduct.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        } else if (!presenter.optionsAdapter.allOptions.isEmpty() && !presenter.optionsAdapter.products.isEmpty() && !presenter.optionsAdapter.hasOptionGroups()) {
            // Reached when options and products exist but hasOptionGroups() is false. The
            // please_select text is followed by a colon and the getOtherIds values joined by ", ",
            // so ids a and b give "…: a, b".
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", presenter.optionsAdapter.getOtherIds())}, context);
        } else {
            ProductOptionAdapter productOptionAdapter = presenter.optionsAdapter;
            ArrayList<String> selectedIds = productOptionAdapter.selectedIds;
            ArrayList<Product2.ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(selectedIds);
            String str = "";
            // When no variant list matches, the empty variant id and a 0.0 tax rate are used.
            // Otherwise both come from the first matching variant.
            String id = productsForIds == null ? str : productsForIds.get(0).getId();
            double taxRate = productsForIds == null ? 0.0d : productsForIds.get(0).getTaxRate();
            // A cart row matches only when product id, variant id and selected option ids all
            // agree, so a different option choice adds a separate row.
            Product findCartItem = presenter.cartHelper.getCartItem(presenter.loadedProduct.getId(), id, selectedIds);
            if (findCartItem != null) {
                // The stored quantity goes up by one, so 4 becomes 5, instead of a second row
                // being added.
                presenter.cartHelper.updateCartQuantity(presenter.loadedProduct.getId(), id, selectedIds, findCartItem.getQuantity() + 1, true);
            } else {
                presenter.cartHelper.addItem(presenter.loadedProduct, id, selectedIds, presenter.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // Counts are read after the write, so both badges already include this item.
            presenter.pageController.setBadgeCounts(presenter.cartHelper.getWishlistCount(), presenter.cartHelper.getCartQuantity());
            presenter.productPresenter.showBadgeCounts(presenter.cartHelper.getWishlistCount(), presenter.cartHelper.getCartQuantity());
            // The -1 is Snackbar.LENGTH_SHORT, and the snackbar is kept in retrySnackbar before it
            // is shown.
            Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(presenter.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ProductListDismissClickListener(presenter));
            presenter.retrySnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        }
    }

    public VariantAddToCartClickListener(ProductPageFragment6 productPageFragment, Context context) {
        this.presenter = productPageFragment;
        this.context = context;
    }
}
