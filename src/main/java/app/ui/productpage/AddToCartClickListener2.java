/*
 * Handles the product page's add-to-cart button in one of three ways, checked in this order. If
 * back-in-stock notifications are turned on in the app settings and the loaded product's variants
 * are out of stock, it deals with the notification request. If options must still be picked, it
 * lists them in a toast. Otherwise it adds the selected variant to the cart, or raises the
 * quantity of a matching cart line. It then refreshes both badge counts and shows a snackbar whose
 * action opens the cart through OpenCartClickB.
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
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class AddToCartClickListener2 implements View.OnClickListener
{
    public final ProductPageFragment15 host;
    public final Context context;
    
    public AddToCartClickListener2(final ProductPageFragment15 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment15 host = this.host;
        final Context context = this.context;
        // The back-in-stock branch needs both the app setting and the out-of-stock check to pass.
        // An in-stock product, or the setting being off, falls through to the option and cart
        // checks.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(host.loadedProduct.getVariants(), true)) {
            // When the device has notifications turned off, the user is sent to the notification
            // settings and no event is logged on that click.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            }
            else {
                final Bundle bundle = new Bundle();
                // The bundle carries the product id under "item_id" and the product name under
                // "item_name". It is logged as the "notify_when_in_stock" event, together with the
                // receive_when_in_stock toast.
                CommonUtils.putProductId(host.loadedProduct, bundle, "item_id");
                bundle.putString("item_name", host.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
            }
        }
        else if (!host.optionsAdapter.allOptions.isEmpty() && !host.optionsAdapter.products.isEmpty() && !host.optionsAdapter.hasOptionGroups()) {
            // The toast is built from "%s: %s". For example, the please_select text and other ids
            // "Size" and "Color" give "<please_select>: Size, Color". The branch runs only when
            // both option lists are non-empty and hasOptionGroups() is false.
            CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", host.optionsAdapter.getOtherIds())}, context);
        }
        else {
            final ArrayList<String> selectedIds = host.optionsAdapter.selectedIds;
            final ArrayList<Product2.ProductVariant> productsForIds = host.optionsAdapter.getProductsForIds(selectedIds);
            String s;
            // When the selected ids match no variant list (null), the cart line uses an empty
            // variant id and a tax rate of 0.0. Otherwise the first entry supplies both values.
            if (productsForIds == null) {
                s = "";
            }
            else {
                s = productsForIds.get(0).getId();
            }
            double taxRate;
            if (productsForIds == null) {
                taxRate = 0.0;
            }
            else {
                taxRate = productsForIds.get(0).getTaxRate();
            }
            // Increase the quantity of an existing cart line, otherwise add a new one
            final Product cartItem = host.favouritesManager.getCartItem(host.loadedProduct.getId(), s, selectedIds);
            if (cartItem != null) {
                // The lookup key is the product id, the variant id and the selected ids. A line
                // with quantity 2 is therefore set to 3, and no second line is added.
                host.favouritesManager.updateCartQuantity(host.loadedProduct.getId(), s, selectedIds, cartItem.getQuantity() + 1, true);
            }
            else {
                // A new line starts at quantity 1 and stores the selected variant ids and the tax
                // rate worked out above.
                host.favouritesManager.addItem(host.loadedProduct, s, selectedIds, host.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
            }
            // The counts are read after the cart change, so both the toolbar and the presenter
            // badges already include this item.
            host.toolbarController.setBadgeCounts(host.favouritesManager.getWishlistCount(), host.favouritesManager.getCartQuantity());
            host.productPresenter.showBadgeCounts(host.favouritesManager.getWishlistCount(), host.favouritesManager.getCartQuantity());
            // A duration of -1 is Snackbar.LENGTH_SHORT.
            final Snackbar makeStyledSnackbar = ShopUtils.makeStyledSnackbar(host.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), -1);
            makeStyledSnackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new OpenCartClickB(host));
            // The snackbar is kept on host.secondarySnackbar, so the fragment holds a reference to
            // the one currently showing.
            host.secondarySnackbar = makeStyledSnackbar;
            makeStyledSnackbar.show();
        }
    }
}
