/*
 * Handles the add-to-cart button for ProductPageFragment11. It first checks the back-in-stock
 * path, then checks whether the chosen options pin down a variant. An out-of-stock product with
 * the setting on leads to notification settings or a logged notify event. If the product has
 * options and variants but selectedOptions does not match every attribute, the option dialog
 * opens. Otherwise the selection goes straight to addToCart.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;

import java.util.ArrayList;

public final class AddToCartOrNotifyClickListener implements View.OnClickListener {
    private final ProductPageFragment11 owner;
    private final Context context;

    public AddToCartOrNotifyClickListener(ProductPageFragment11 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment11 fragment = owner;
        Context context = this.context;

        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.loadedProduct.getVariants(), true)) {
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            } else {
                Bundle params = new Bundle();
                CommonUtils.putProductId(fragment.loadedProduct, params, "item_id");
                params.putString("item_name", fragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", params, R.string.receive_when_in_stock, context);
            }
        } else if (!fragment.productOptions.isEmpty() && !fragment.productVariants.isEmpty() && !ShopUtils2.allAttributesMatch(fragment.productOptions, fragment.selectedOptions)) {
            fragment.showOptionDialog(context, fragment.selectedOptions, false);
        } else {
            // A copy of selectedOptions is passed, so addToCart gets its own list rather than the
            // fragment's live selection.
            fragment.addToCart(new ArrayList(fragment.selectedOptions));
        }
    }
}
