/*
 * Handles the purchase button for a fragment that keeps its options, variants and selected values
 * in its own lists. If the product is out of stock and back-in-stock notifications are on, the
 * click opens notification settings or logs a notify event with a toast. Otherwise it checks the
 * selection and either adds to the cart or opens the option dialog to complete it.
 */
package app.ui.productpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.shop.util.AppSettings;
import app.shop.util.ShopUtils2;
import app.common.CommonUtils;

public final class NotifyStockClickListener implements View.OnClickListener {

    public final ProductPageFragment13 fragment;

    public final Context context;

    public NotifyStockClickListener(ProductPageFragment13 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {

        ProductPageFragment13 fragment = this.fragment;
        Context context = this.context;

        if (AppSettings.isBackInStockNotifications() && ShopUtils2.isOutOfStock(fragment.loadedProduct
                .getVariants(), true)) {

            if (!ShopUtils2.areNotificationsEnabled(context)) {
                ShopUtils2.openNotificationSettings(context);

            } else {

                // The bundle carries the product id under item_id and the product name under
                // item_name for the notify_when_in_stock event.
                Bundle content = new Bundle();
                CommonUtils.putProductId(fragment.loadedProduct, content,
                        "item_id");
                content.putString("item_name",
                        fragment.loadedProduct.getName());
                CommonUtils.logEventAndToast(context, "notify_when_in_stock", content,
                        R.string.receive_when_in_stock, context);
            }


        } else {

            //check if all attributes are selected
            if (fragment.productOptions.isEmpty() || fragment.productVariants.isEmpty() ||
                    ShopUtils2.allAttributesMatch(fragment.productOptions,
                    fragment.selectedOptionValues)) {
                // A copy of the selected values is passed, so later changes to the fragment's list
                // do not change the list that addToCart received.
                fragment.addToCart(new ArrayList<>(fragment.selectedOptionValues));

            } else {
                fragment.showOptionDialog(context, fragment.selectedOptionValues, false);
            }
        }
    }
}
