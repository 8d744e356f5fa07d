/*
 * Lowers the product page's selected quantity by one and updates the minus and plus buttons to
 * match. Products with options and variants change only when the option adapter reports option
 * groups and a variant matches the selection, and then the plus colour also reflects that
 * variant's stock. Products without options change unconditionally.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;

import java.util.ArrayList;

public final class QuantityDecrementListener implements View.OnClickListener {
    public final ProductPageFragment owner;
    public final Context context;

    public QuantityDecrementListener(ProductPageFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment owner = this.owner;
        Context context = this.context;
        Product2 product = owner.loadedProduct;
        // The quantity never drops below 1: from 2 it goes to 1, and from 1 the click does
        // nothing.
        if (product != null && owner.selectedQuantity - 1 >= 1) {
            if (product.getOptions() != null && !owner.loadedProduct.getOptions().isEmpty() && owner.loadedProduct.getVariants() != null
                    && !owner.loadedProduct.getVariants().isEmpty()) {
                if (owner.optionsAdapter.hasOptionGroups()) {
                    ProductOptionAdapter optionsAdapter = owner.optionsAdapter;
                    ArrayList<Product2.ProductVariant> variants = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                    if (variants != null) {
                        Product2.ProductVariant variant = variants.get(0);
                        owner.quantityValue.setText(String.valueOf(--owner.selectedQuantity));
                        TextView decrementButton = owner.minusIcon;
                        // At 1 the minus button is greyed and disabled, so the floor also shows in
                        // the UI.
                        boolean canDecrement = owner.selectedQuantity > 1;
                        owner.updateTextColor(context, decrementButton, canDecrement);
                        decrementButton.setEnabled(canDecrement);
                        // Plus looks inactive only when stock is at or below the new quantity and
                        // backorder is off; for example, stock 3 at quantity 3 greys it, and going
                        // from 3 to 2 makes it active again.
                        owner.updateTextColor(context, owner.plusIcon,
                                !(variant.getInStock() <= owner.selectedQuantity && !variant.isBackorder()));
                    }
                }
            } else {
                // Without options there is no variant, so the plus colour is left unchanged.
                owner.quantityValue.setText(String.valueOf(--owner.selectedQuantity));
                TextView decrementButton = owner.minusIcon;
                boolean canDecrement = owner.selectedQuantity > 1;
                owner.updateTextColor(context, decrementButton, canDecrement);
                decrementButton.setEnabled(canDecrement);
            }
        }
    }
}
