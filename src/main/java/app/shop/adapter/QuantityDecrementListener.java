/*
 * Lowers a cart line's quantity in place and redraws its controls and notice. The shopping cart
 * fragment is then asked to refresh that line.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.catalog.model2.Product2;
import app.shop.ui.ShoppingCartFragment;

import java.util.ArrayList;

/**
 * Takes one from a cart item's quantity; the quantity never goes below 1. The plus button is tinted
 * again as onBindViewHolder does it.
 */
public final class QuantityDecrementListener implements View.OnClickListener {

    public final CartAdapter.CartItemHolder holder;

    public QuantityDecrementListener(CartAdapter.CartItemHolder cartItemHolder) {
        holder = cartItemHolder;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter.CartItemHolder h = holder;
        int position = h.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            Product product = h.adapter.items.get(position);
            // At quantity 1 the tap changes nothing and sends no refresh.
            if (product.getQuantity() > 1) {
                product.setQuantity(product.getQuantity() - 1);
                h.quantityValue.setText(String.valueOf(product.getQuantity()));
                // Going from 2 to 1 greys out and disables the minus button.
                h.adapter.applyTextTint(h.minusButton, product.getQuantity() > 1);
                h.minusButton.setEnabled(product.getQuantity() > 1);

                // Products without both options and variants keep plus active.
                boolean plusActive = true;
                if (product.getOptions() != null && !product.getOptions().isEmpty()
                        && product.getVariants() != null && !product.getVariants().isEmpty()) {
                    // Otherwise plus is active only when the first variant matching the selected
                    // ids has more stock than the new quantity or allows backorder. Example: stock
                    // 3, quantity 3 down to 2, and 3 > 2 turns plus on. Without option groups or a
                    // variant match it stays off.
                    plusActive = false;
                    if (h.optionsAdapter != null && h.optionsAdapter.hasOptionGroups()) {
                        ArrayList<Product2.ProductVariant> variants =
                                h.optionsAdapter.getProductsForIds(h.optionsAdapter.selectedIds);
                        if (variants != null) {
                            plusActive = variants.get(0).getInStock() > product.getQuantity()
                                    || variants.get(0).isBackorder();
                        }
                    }
                }
                h.adapter.applyTextTint(h.plusButton, plusActive);
                // The adapter's listener must be a ShoppingCartFragment for the refresh cast
                // below.
                h.adapter.showBackorderNotice(h.note, position);
                ((ShoppingCartFragment) h.adapter.listener).refreshCartItem(product);
            }
        }
    }
}
