/*
 * Handles the add-to-cart button on a product page. When back-in-stock notifications are on and
 * the product's variants count as out of stock, the click does not touch the cart. Instead it
 * either logs a notify request or sends the user to the notification settings. Otherwise it checks
 * that the options are chosen and resolves the selected variant from the fragment's option
 * adapter. It then bumps the quantity of a matching cart line or adds a new line through
 * favoritesStore, refreshes the badge counts and shows a snackbar whose action opens the cart.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.model.Product;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;

public final class AddToCartClickListener5 implements View.OnClickListener {
    public final ProductPageFragment12 fragment;
    public final Context context;

    public AddToCartClickListener5(ProductPageFragment12 productPageFragment, Context context) {
        this.fragment = productPageFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment12 theFragment = fragment;
        Context theContext = context;
        Bundle eventBundle;
        String variantId = "";
        double taxRate;

        if (AppSettings.isBackInStockNotifications()
                && ShopUtils2.isOutOfStock(theFragment.loadedProduct.getVariants(), true)) {
            // With notifications allowed, an analytics event carrying item_id and item_name is
            // logged and a confirmation toast is shown. Without them nothing is logged, and the
            // system notification settings are opened so the user can turn notifications on.
            if (ShopUtils2.areNotificationsEnabled(theContext)) {
                eventBundle = new Bundle();
                CommonUtils.putProductId(theFragment.loadedProduct, eventBundle, "item_id");
                eventBundle.putString("item_name", theFragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(theContext, "notify_when_in_stock", eventBundle,
                        R.string.receive_when_in_stock, theContext);
            } else {
                ShopUtils2.openNotificationSettings(theContext);
            }
        } else {
            // A product that has options and candidate products but where hasOptionGroups()
            // returns false is blocked here. The toast reads the please-select text, a colon, then
            // getOtherIds() joined by ", ", and nothing is added to the cart.
            if (!theFragment.optionsAdapter.allOptions.isEmpty()
                    && !theFragment.optionsAdapter.products.isEmpty()
                    && !theFragment.optionsAdapter.hasOptionGroups()) {
                CommonUtils.showFormattedToast("%s: %s",
                        new Object[]{ShopUtils.getText(R.string.please_select),
                                TextUtils.join(", ", theFragment.optionsAdapter.getOtherIds())},
                        theContext);
            } else {
                ProductOptionAdapter theAdapter = theFragment.optionsAdapter;
                ArrayList<String> theSelectedIds = theAdapter.selectedIds;
                ArrayList<Product2.ProductVariant>
                        foundVariants = theAdapter.getProductsForIds(theSelectedIds);
                // Only the first matching variant is used. With no match (null) the variant id
                // stays "" and the tax rate falls back to 0.0, so such items are stored under an
                // empty variant id.
                if (foundVariants != null) {
                    variantId = foundVariants.get(0).getId();
                }
                if (foundVariants != null) {
                    taxRate = foundVariants.get(0).getTaxRate();
                } else {
                    taxRate = 0.0;
                }
                double finalTaxRate = taxRate;
                Product product = theFragment.favoritesStore
                        .getCartItem(theFragment.loadedProduct.getId(),
                                variantId,
                                theSelectedIds);
                // An existing line with the same product id, variant id and selected option ids
                // goes up by one, e.g. quantity 2 becomes 3. Otherwise a new line starts at
                // quantity 1 with the variant's tax rate.
                if (product != null) {
                    theFragment.favoritesStore
                            .updateCartQuantity(theFragment.loadedProduct.getId(),
                                    variantId,
                                    theSelectedIds,
                                    product.getQuantity() + 1,
                                    true);
                } else {
                    theFragment.favoritesStore
                            .addItem(theFragment.loadedProduct,
                                    variantId,
                                    theSelectedIds,
                                    theAdapter.getSelectedVariantIds(),
                                    finalTaxRate,
                                    1);
                }
                // The counts are read after the cart change, so both the toolbar badges and the
                // presenter show the new total.
                theFragment.productViewController.setBadgeCounts(
                        theFragment.favoritesStore.getWishlistCount(),
                        theFragment.favoritesStore.getCartQuantity());
                theFragment.productPresenter.showBadgeCounts(
                        theFragment.favoritesStore.getWishlistCount(),
                        theFragment.favoritesStore.getCartQuantity());
                // The snackbar is kept in the fragment's retrySnackbar field, and its action opens
                // the cart through SnackbarOpenClickListener.
                theFragment.retrySnackbar = ShopUtils.makeStyledSnackbar(
                        theFragment.coordinatorLayout,
                        ShopUtils.getText(R.string.snackbar_item_added_to_cart),
                        Snackbar.LENGTH_SHORT);
                theFragment.retrySnackbar.setAction(
                        ShopUtils.getText(R.string.snackbar_open),
                        new SnackbarOpenClickListener(theFragment));
                theFragment.retrySnackbar.show();
            }
        }
    }
}
