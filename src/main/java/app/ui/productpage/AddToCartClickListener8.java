/*
 * Handles the product page purchase button and chooses one of three outcomes on each click. When
 * back-in-stock notifications are on and the loaded product's variants count as out of stock, it
 * either opens the notification settings or logs a notify event with a toast. When the adapter has
 * no options or no products, or hasOptionGroups() is true, it merges the selected variant into the
 * cart, refreshes both badge displays and shows a snackbar. Otherwise a toast lists the option ids
 * still to choose.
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
import app.model.Product;
import app.shop.productoption.ProductOptionAdapter;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import app.common.CommonUtils;

public final class AddToCartClickListener8 implements View.OnClickListener {

    public final ProductPageFragment fragment;
    public final Context context;

    public AddToCartClickListener8(ProductPageFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onClick(View view) {

        ProductPageFragment fragment = this.fragment;
        Context context = this.context;

        // The stock check runs first, so an out-of-stock product never reaches the cart branch,
        // even with every option selected.
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.loadedProduct
                .getVariants(), true)) {

            // With notifications disabled, only the settings screen opens and no event is logged;
            // a later click after enabling them takes the else path.
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);

            } else {

                Bundle content = new Bundle();
                CommonUtils.putProductId(fragment.loadedProduct, content,
                        "item_id");
                content.putString("item_name",
                        fragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", content,
                        R.string.receive_when_in_stock, context);
            }


        } else if (fragment.optionsAdapter.allOptions.isEmpty() || fragment.optionsAdapter.products.isEmpty()
                || fragment.optionsAdapter.hasOptionGroups()) {

            // The selected ids serve as part of the cart key together with the product id and the
            // variant id.
            ProductOptionAdapter optionAdapter = fragment.optionsAdapter;
            ArrayList<String> optionValues = optionAdapter.selectedIds;

            //get selected product variant from adapter
            ArrayList<Product2.ProductVariant> optionProducts = optionAdapter.getProductsForIds(optionValues);
            // An empty variant id and a tax rate of zero are what the cart receives when no
            // variant matches the selection.
            String variantId = "";
            double productTaxRate = 0;

            //take id and tax rate of the first matching variant
            if (optionProducts != null) {
                variantId = optionProducts.get(0).getId();
                productTaxRate = optionProducts.get(0).getTaxRate();
            }

            // Looks up an existing line by product id, variant id and selected values. A hit
            // raises its quantity by selectedQuantity, so 2 already in the cart plus 3 selected
            // gives 5, and no duplicate line is added.
            Product ref = fragment.favouritesManager.getCartItem(fragment.loadedProduct.getId(),
                    variantId, optionValues);

            if (ref != null) {
                fragment.favouritesManager.updateCartQuantity(fragment.loadedProduct.getId(),
                        variantId, optionValues, ref.getQuantity() + fragment.selectedQuantity, true);

            } else {

                //item is not yet in the cart, add as new
                fragment.favouritesManager.addItem(fragment.loadedProduct, variantId, optionValues,
                        fragment.optionsAdapter.getSelectedVariantIds(), productTaxRate, fragment.selectedQuantity);
            }

            //refresh cart counts
            fragment.toolbarController.setBadgeCounts(fragment.favouritesManager.getWishlistCount(),
                    fragment.favouritesManager.getCartQuantity());
            fragment.productPresenter.showBadgeCounts(fragment.favouritesManager.getWishlistCount(),
                    fragment.favouritesManager.getCartQuantity());

            Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout,
                    ShopUtils.getText(R.string.snackbar_item_added_to_cart), Snackbar.LENGTH_SHORT);
            // The snackbar's open action is handled by ReviewsClickListener4 for this fragment,
            // and the snackbar is also kept in the fragment's pendingSnackbar.
            snackbar.setAction(ShopUtils.getText(R.string.snackbar_open),
                    new ReviewsClickListener4(fragment));
            fragment.pendingSnackbar = snackbar;
            snackbar.show();


        } else {

            //options are not yet selected
            CommonUtils.showFormattedToast("%s: %s", new Object[]
                    {ShopUtils.getText(R.string.please_select),
                            TextUtils.join(", ", fragment.optionsAdapter.getOtherIds())}, context);
        }
    }
}
