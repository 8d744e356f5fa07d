/*
 * Decrements the selected quantity on a product page and updates the minus and plus buttons.
 * Nothing happens when no product is loaded or the quantity is already 1 or below. Products with
 * both options and variants are decremented only when the option adapter has groups and a variant
 * matches the selection. Other products are decremented directly, and only the minus button is
 * updated.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.catalog.model2.Product2;
import app.shop.productoption.ProductOptionAdapter;

public final class QuantityDecrementListener2 implements View.OnClickListener {
    public final ProductFragment2 presenter;
    public final Context context;

    public QuantityDecrementListener2(ProductFragment2 cartItemPresenter, Context context) {
        this.presenter = cartItemPresenter;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductFragment2 cartItemPresenter = this.presenter;
        Context context = this.context;
        Product2 product = cartItemPresenter.product;
        if (product != null) {
            int quantity = cartItemPresenter.selectedQuantity;
            boolean enabled = true;
            // This check keeps the quantity at 1 or more: from 2 it drops to 1, while from 1
            // nothing changes.
            if (quantity - 1 >= 1) {
                if (product.getOptions() != null && !cartItemPresenter.product.getOptions().isEmpty()
                        && cartItemPresenter.product.getVariants() != null && !cartItemPresenter.product.getVariants().isEmpty()) {
                    if (cartItemPresenter.optionsAdapter.hasOptionGroups()) {
                        ProductOptionAdapter optionsAdapter = cartItemPresenter.optionsAdapter;
                        ArrayList<Product2.ProductVariant> products = optionsAdapter.getProductsForIds(optionsAdapter.selectedIds);
                        if (products != null) {
                            // The matched variant's stock decides the plus button. For example,
                            // with 2 in stock, no backorder and the quantity going from 3 to 2,
                            // plus is coloured as disabled; with backorder it stays enabled.
                            Product2.ProductVariant variant = products.get(0);
                            cartItemPresenter.quantityView.setText(String.valueOf(--cartItemPresenter.selectedQuantity));
                            TextView minusIcon = cartItemPresenter.minusIcon;
                            boolean minusEnabled;
                            // Minus stays enabled only while the new quantity is above 1, so
                            // reaching 1 greys it out and disables it.
                            if (cartItemPresenter.selectedQuantity > 1) {
                                minusEnabled = true;
                            } else {
                                minusEnabled = false;
                            }
                            cartItemPresenter.setQuantityButtonColor(context, minusIcon, minusEnabled);
                            minusIcon.setEnabled(minusEnabled);
                            // Plus stays usable while stock or backorder allows a larger quantity
                            cartItemPresenter.setQuantityButtonColor(context, cartItemPresenter.plusIcon,
                                    variant.getInStock() <= cartItemPresenter.selectedQuantity && !variant.isBackorder() ? false : enabled);
                        }
                    }
                } else {
                    // In this branch the plus button is left as it is.
                    cartItemPresenter.quantityView.setText(String.valueOf(--cartItemPresenter.selectedQuantity));
                    TextView minusIcon = cartItemPresenter.minusIcon;
                    if (cartItemPresenter.selectedQuantity <= 1) {
                        enabled = false;
                    }
                    cartItemPresenter.setQuantityButtonColor(context, minusIcon, enabled);
                    minusIcon.setEnabled(enabled);
                }
            }
        }
    }
}
