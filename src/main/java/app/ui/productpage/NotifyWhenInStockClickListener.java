/*
 * Click handler for the product fragment's main action button. With back-in-stock notifications on
 * and the product out of stock, it registers interest or opens notification settings. Otherwise it
 * either asks for missing options or adds the current selection to the cart.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.common.CommonUtils;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;

public final class NotifyWhenInStockClickListener implements View.OnClickListener {
    public final ProductFragment fragment;
    public final Context context;

    public NotifyWhenInStockClickListener(ProductFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductFragment fragment = this.fragment;
        Context context = this.context;
        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.loadedProduct.getVariants(), true)) {
            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);
            } else {
                Bundle bundle = new Bundle();
                CommonUtils.putProductId(fragment.loadedProduct, bundle, "item_id");
                bundle.putString("item_name", fragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", bundle, R.string.receive_when_in_stock, context);
            }
        } else if (!fragment.productOptions.isEmpty() && !fragment.productVariants.isEmpty()
                && !ShopUtils2.allAttributesMatch(fragment.productOptions, fragment.selectedOptions)) {
            // The option dialog opens only when the product has options and variants and the
            // selected options do not all match, so a product without options goes straight to the
            // cart.
            fragment.showOptionDialog(context, fragment.selectedOptions, false);
        } else {
            // The selection is copied into a new list, so later changes to the fragment's
            // selectedOptions do not alter what was passed to addToCart.
            fragment.addToCart(new ArrayList<>(fragment.selectedOptions));
        }
    }
}
