/*
 * Raises the selected quantity by one unless the manually selected variant has no stock left for
 * more and cannot be backordered, in which case a stock message is shown instead.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.util.ShopUtils;

public final class QuantityIncrementListener implements View.OnClickListener {
    public final ProductPageFragment13 owner;
    public final Context context;

    public QuantityIncrementListener(ProductPageFragment13 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment13 owner = this.owner;
        Context context = this.context;
        if (owner.loadedProduct != null) {
            Product2.ProductVariant variant = owner.manuallySelectedVariant;
            // With stock 3, quantity 3 and no backorder the click is refused; with no manually
            // selected variant the quantity grows without a stock check.
            if (variant != null && variant.getInStock() <= owner.selectedQuantity && !owner.manuallySelectedVariant.isBackorder()) {
                if (owner.manuallySelectedVariant.getInStock() == 1) {
                    CommonUtils.showToast(R.string.only_1_item_in_stock, context);
                } else if (owner.manuallySelectedVariant.getInStock() > 1) {
                    CommonUtils.showFormattedToast(ShopUtils.getText(R.string.only_items_in_stock_formatted),
                            new Object[]{owner.manuallySelectedVariant.getInStock()}, context);
                }
            } else {
                owner.quantityValue.setText(String.valueOf(++owner.selectedQuantity));
                // The minus button is enabled once the quantity exceeds 1.
                owner.setQuantityButtonEnabled(context, owner.minusIcon, owner.selectedQuantity > 1);
            }
        }
    }
}
