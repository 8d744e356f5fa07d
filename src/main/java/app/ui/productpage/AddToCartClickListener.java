/*
 * Handles the add-to-cart button on ProductPageFragment3 by picking one of three outcomes from the
 * fragment's state. If back-in-stock notifications are on and the product is out of stock, it
 * registers a notification request. If the option adapter reports unchosen options, it prompts for
 * them. Otherwise it writes the chosen variant to shopDatabase, refreshes both badge counts and
 * shows a snackbar whose action runs a ProductInfoClickListener.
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

public final class AddToCartClickListener implements View.OnClickListener {
    public final ProductPageFragment3 presenter;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment3 presenter = this.presenter;
        Context context = this.context;
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(presenter.loadProduct.getVariants(), true)) {
            // Without notification permission the user is sent to the system settings and the
            // click ends there, with no event logged.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
                return;
            }
            Bundle bundle = new Bundle();
            CommonUtils.putProductId(presenter.loadProduct, bundle, "item_id");
            bundle.putString("item_name", presenter.loadProduct.getName());
            CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
        } else if (!presenter.optionsAdapter.allOptions.isEmpty() && !presenter.optionsAdapter.products.isEmpty() && !presenter.optionsAdapter.hasOptionGroups()) {
            // Reached when options and products exist but hasOptionGroups() is false. The toast
            // shows the please_select text, a colon, then the getOtherIds values joined by ", ",
            // so ids a and b give "…: a, b".
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", presenter.optionsAdapter.getOtherIds())}, context);
        } else {
            ProductOptionAdapter productOptionAdapter = presenter.optionsAdapter;
            ArrayList<String> selectedIds = productOptionAdapter.selectedIds;
            ArrayList<Product2.ProductVariant> productsForIds = productOptionAdapter.getProductsForIds(selectedIds);
            String str = "";
            // When no variant list matches, the item is stored under an empty variant id with a
            // 0.0 tax rate. Otherwise the first matching variant supplies both.
            String id = productsForIds == null ? str : productsForIds.get(0).getId();
            double taxRate = productsForIds == null ? 0.0d : productsForIds.get(0).getTaxRate();
            // A cart row matches only on product id, variant id and selected option ids together,
            // so other option choices make a new row.
            Product findCartItem = presenter.shopDatabase.getCartItem(presenter.loadProduct.getId(), id, selectedIds);
            if (findCartItem != null) {
                // Adds one to the stored quantity, so a row holding 2 becomes 3 instead of getting
                // a duplicate row.
                presenter.shopDatabase.updateCartQuantity(presenter.loadProduct.getId(), id, selectedIds, findCartItem.getQuantity() + 1, true);
            } else {
                presenter.shopDatabase.addItem(presenter.loadProduct, id, selectedIds, presenter.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // Counts are read after the write, so both badges include the item just added.
            presenter.presenter.setBadgeCounts(presenter.shopDatabase.getWishlistCount(), presenter.shopDatabase.getCartQuantity());
            presenter.productPresenter.showBadgeCounts(presenter.shopDatabase.getWishlistCount(), presenter.shopDatabase.getCartQuantity());
            // The -1 is Snackbar.LENGTH_SHORT.
            Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(presenter.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new ProductInfoClickListener(presenter));
            presenter.infoSnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        }
    }

    public AddToCartClickListener(ProductPageFragment3 productPageFragment, Context context) {
        this.presenter = productPageFragment;
        this.context = context;
    }
}
