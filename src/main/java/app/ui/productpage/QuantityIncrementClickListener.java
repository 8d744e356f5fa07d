/*
 * Raises the selected quantity on the product page by one per click, when the rules allow it.
 * Nothing happens while no product is loaded. A product without options or variants increments
 * with no upper bound. With variants, the step runs only when hasOptionGroups() is true and a
 * variant matches the selected ids, and the first match's stock sets the limit. In every
 * successful step the minus icon is enabled and coloured once the quantity exceeds 1.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdenor.shop.R;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.common.CommonUtils;
import app.shop.util.ShopUtils;

public final class QuantityIncrementClickListener implements View.OnClickListener
{
    public final ProductPageFragment host;
    public final Context context;
    
    public QuantityIncrementClickListener(final ProductPageFragment host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment host = this.host;
        final Context context = this.context;
        if (host.loadedProduct != null) {
            // Any null or empty options or variants list counts as a simple product, so no stock
            // check applies.
            if (host.loadedProduct.getOptions() == null || host.loadedProduct.getOptions().isEmpty() || host.loadedProduct.getVariants() == null || host.loadedProduct.getVariants().isEmpty()) {
                final TextView quantityValue = host.quantityValue;
                ++host.selectedQuantity;
                quantityValue.setText(String.valueOf(host.selectedQuantity));
                final TextView minusIcon = host.minusIcon;
                // Going from 1 to 2 enables the minus icon. The button never reaches this line
                // with a value that leaves it disabled, because the quantity is always at least 2
                // here.
                boolean enabled = host.selectedQuantity > 1;
                host.updateTextColor(context, minusIcon, enabled);
                minusIcon.setEnabled(enabled);
            }
            else if (host.optionsAdapter.hasOptionGroups()) {
                final ArrayList<Product2.ProductVariant> productsForIds = host.optionsAdapter.getProductsForIds(host.optionsAdapter.selectedIds);
                // When no variant matches, the click does nothing and no toast is shown.
                if (productsForIds != null) {
                    final Product2.ProductVariant productVariant = productsForIds.get(0);
                    // No more stock for the selected variant unless it can be backordered
                    final boolean stockLimitReached = productVariant.getInStock() <= host.selectedQuantity && !productVariant.isBackorder();
                    // Example: with 3 in stock, no backorder and a current quantity of 3, the
                    // limit is reached and the step is skipped. With a current quantity of 2 the
                    // quantity becomes 3.
                    if (!stockLimitReached) {
                        final TextView quantityValue2 = host.quantityValue;
                        ++host.selectedQuantity;
                        quantityValue2.setText(String.valueOf(host.selectedQuantity));
                        final TextView minusIcon2 = host.minusIcon;
                        final boolean enabled2 = host.selectedQuantity > 1;
                        host.updateTextColor(context, minusIcon2, enabled2);
                        minusIcon2.setEnabled(enabled2);
                        // Only the plus icon's colour is updated here, not its enabled state. In
                        // the example above, 3 > 3 is false and there is no backorder, so the plus
                        // icon takes the disabled colour.
                        host.updateTextColor(context, host.plusIcon, productVariant.getInStock() > host.selectedQuantity || productVariant.isBackorder());
                    }
                    else if (productVariant.getInStock() == 1) {
                        CommonUtils.showToast(R.string.only_1_item_in_stock, context);
                    }
                    else if (productVariant.getInStock() > 1) {
                        CommonUtils.showFormattedToast(ShopUtils.getText(R.string.only_items_in_stock_formatted), new Object[]{productVariant.getInStock()}, context);
                    }
                }
            }
        }
    }
}
