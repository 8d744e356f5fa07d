/*
 * Handles a tap on the product page's main purchase button. It either asks for a back-in-stock
 * notification or adds the selected variant to the cart. When back-in-stock notifications are on
 * and the loaded product's variants are out of stock, it opens notification settings or logs a
 * notify_when_in_stock event with a toast. Otherwise it checks that options are chosen and
 * resolves the selected variant. It then raises the quantity of an existing cart line or adds a
 * new one through wishlistManager, refreshes the badge counts and shows a snackbar whose action
 * opens the cart.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.CommonUtils;
import app.model.Product;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.catalog.model2.Product2;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

    public final class AddToCartClick2 implements View.OnClickListener {
        public final ProductPageFragment8 screen;
        public final Context context;

        public AddToCartClick2(ProductPageFragment8 screen, Context context) {
            this.screen = screen;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // Both the setting and the stock check must pass; an in-stock product, or any product
            // while the setting is off, goes to the cart branch instead.
            if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(screen.loadedProduct.getVariants(), true)) {
                // Without notification permission no event is logged; the user is only sent to the
                // system settings.
                if (!ShopUtils2.areNotificationsEnabled(context)) {
                    ShopUtils2.openNotificationSettings(context);
                } else {
                    Bundle extras = new Bundle();
                    CommonUtils.putProductId(screen.loadedProduct, extras, "item_id");
                    extras.putString("item_name", screen.loadedProduct.getName());
                    CommonUtils.logEventAndToast(context, "notify_when_in_stock", extras, R.string.receive_when_in_stock, context);
                }
            } else {
                // Adding is blocked when options and candidate variants exist but hasOptionGroups
                // reports false; the toast reads as the please_select text, a colon, then the
                // getOtherIds values joined by ", ".
                if (!screen.optionsAdapter.allOptions.isEmpty() && !screen.optionsAdapter.products.isEmpty() && !screen.optionsAdapter.hasOptionGroups()) {
                    CommonUtils.showFormattedToast("%s: %s", new Object[]{ShopUtils.getText(R.string.please_select), TextUtils.join(", ", screen.optionsAdapter.getOtherIds())}, context);
                } else {
                    ArrayList<String> selectors = screen.optionsAdapter.selectedIds;
                    final double taxRate;

                    // A null result means no variant matches the selection, so the cart line gets
                    // an empty variant id and a tax rate of 0; otherwise only the first match
                    // supplies both.
                    ArrayList<Product2.ProductVariant> products = screen.optionsAdapter.getProductsForIds(selectors);
                    String id;
                    if (products == null) {
                        id = "";
                        taxRate = 0;
                    } else {
                        id = products.get(0).getId();
                        taxRate = products.get(0).getTaxRate();
                    }

                    // Cart lines are found by product id, variant id and selector ids, so
                    // repeating the same combination raises that line's quantity by one instead of
                    // adding a second line.
                    Product existing = screen.wishlistManager.getCartItem(screen.loadedProduct.getId(), id, selectors);
                    if (existing != null) {
                        screen.wishlistManager.updateCartQuantity(screen.loadedProduct.getId(), id, selectors, existing.getQuantity() + 1, true);
                    } else {
                        screen.wishlistManager.addItem(screen.loadedProduct, id, selectors, screen.optionsAdapter.getSelectedVariantIds(), taxRate, 1);
                    }

                    // The counts are read after the cart change, so the controller and the
                    // presenter both show the new cart quantity.
                    screen.productPageController.setBadgeCounts(screen.wishlistManager.getWishlistCount(), screen.wishlistManager.getCartQuantity());
                    screen.productPresenter.showBadgeCounts(screen.wishlistManager.getWishlistCount(), screen.wishlistManager.getCartQuantity());
                    // The snackbar is kept in snackbarSecondary on the screen before it is shown,
                    // and its action runs OpenCartClick.
                    Snackbar snackbar = ShopUtils.makeStyledSnackbar(screen.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
                    snackbar.setAction(ShopUtils.getText(R.string.snackbar_open), new OpenCartClick(screen));
                    (screen.snackbarSecondary = snackbar).show();
                }
            }
        }
    }
