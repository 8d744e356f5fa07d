/*
 * Lowers the selected quantity by one on click, never below 1, and refreshes the quantity text and
 * the minus and plus controls. A product with options and variants only changes when
 * hasOptionGroups() is true and a variant matches the selected ids; a product without them changes
 * directly. Nothing happens while no product is loaded.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;

public final class QuantityDecrementListener3 implements View.OnClickListener {

    public final ProductPageFragment2 fragment;
    public final Context context;

    public QuantityDecrementListener3(ProductPageFragment2 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment2 fragment = this.fragment;
        Context context = this.context;

        if (fragment.loadedProduct != null) {

            //decrement quantity
            if (fragment.selectedQuantity - 1 >= 1) {

                if (fragment.loadedProduct.getOptions() != null &&
                        !fragment.loadedProduct.getOptions().isEmpty() &&
                        fragment.loadedProduct.getVariants() != null &&
                        !fragment.loadedProduct.getVariants().isEmpty()) {

                    if (fragment.optionsAdapter.hasOptionGroups()) {

                        ProductOptionAdapter optionAdapter = fragment.optionsAdapter;
                        ArrayList<Product2.ProductVariant> optionProducts = optionAdapter.getProductsForIds(
                                optionAdapter.selectedIds);

                        if (optionProducts != null) {
                            Product2.ProductVariant product = optionProducts.get(0);
                            fragment.selectedQuantity--;
                            fragment.quantityValueView.setText(String.valueOf(fragment.selectedQuantity));
                            // Minus stays enabled only above 1: going from 3 to 2 leaves it on,
                            // and going from 2 to 1 turns it off.
                            boolean isMinusEnabled = fragment.selectedQuantity > 1;
                            fragment.setQuantityColor(context, fragment.minusIconView, isMinusEnabled);
                            fragment.minusIconView.setEnabled(isMinusEnabled);
                            
                            // Plus is colored as enabled when stock exceeds the new quantity or
                            // backorder is allowed; for example, stock 5 at quantity 4 enables it.
                            // Only the color changes here, not the enabled flag.
                            boolean isPlusEnabled = product.getInStock() > fragment.selectedQuantity
                                    || product.isBackorder();

                            fragment.setQuantityColor(context, fragment.plusIconView, isPlusEnabled);
                        }
                    }

                } else {
                    fragment.selectedQuantity--;
                    fragment.quantityValueView.setText(String.valueOf(fragment.selectedQuantity));
                    boolean isMinusEnabled = fragment.selectedQuantity > 1;
                    fragment.setQuantityColor(context, fragment.minusIconView, isMinusEnabled);
                    fragment.minusIconView.setEnabled(isMinusEnabled);
                }
            }
        }
    }
}
