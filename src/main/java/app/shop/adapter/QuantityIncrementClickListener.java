/*
 * Raises a cart item's quantity by one when the plus button is clicked. It then updates the
 * quantity text, the minus and plus button states and the backorder notice, and refreshes the item
 * through ShoppingCartFragment.refreshCartItem. Products without options or variants are raised
 * with no check. For the others, the selected variant's stock is checked first, and a toast
 * explains when the quantity cannot grow.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import app.model.Product;
import app.catalog.model2.Product2;
import app.shop.ui.ShoppingCartFragment;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

import java.util.ArrayList;

public final class QuantityIncrementClickListener implements View.OnClickListener {

    public final CartAdapter.CartItemHolder holder;

    public QuantityIncrementClickListener(CartAdapter.CartItemHolder cartItemHolder) {
        holder = cartItemHolder;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter.CartItemHolder h = holder;
        int position = h.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            Product product = h.adapter.items.get(position);

            // If options or variants are null or empty, the simple path runs with no stock check.
            if (product.getOptions() == null || product.getOptions().isEmpty()
                    || product.getVariants() == null || product.getVariants().isEmpty()) {
                product.setQuantity(product.getQuantity() + 1);
                h.quantityValue.setText(String.valueOf(product.getQuantity()));
                // Minus is tinted and enabled only when the quantity is above 1, so going from 1
                // to 2 enables it.
                h.adapter.applyTextTint(h.minusButton, product.getQuantity() > 1);
                h.minusButton.setEnabled(product.getQuantity() > 1);
                h.adapter.showBackorderNotice(h.note, position);
                ((ShoppingCartFragment) h.adapter.listener).refreshCartItem(product);
            } else {
                // get selected options
                boolean allSelected = h.optionsAdapter.hasOptionGroups();
                // When hasOptionGroups returns false, the click does nothing.
                if (allSelected) {
                    ArrayList<Product2.ProductVariant> variants =
                            h.optionsAdapter.getProductsForIds(h.optionsAdapter.selectedIds);
                    if (variants != null) {
                        // check if this specific variant has stock left
                        Product2.ProductVariant variant = variants.get(0);
                        // The flag is true when stock is at most the current quantity and the
                        // variant does not allow backorder. For example, stock 3, quantity 3 and
                        // no backorder block the increment.
                        boolean isBackorder =
                                variant.getInStock() <= product.getQuantity()
                                        && !variant.isBackorder();

                        if (isBackorder) {
                            // not enough in stock
                            if (variant.getInStock() == 1) {
                                CommonUtils.showToast(R.string.only_1_item_in_stock,
                                        h.adapter.context);
                            } else if (variant.getInStock() > 1) {
                                CommonUtils.showFormattedToast(ShopUtils.getText(R.string.only_items_in_stock_formatted),
                                        new Object[]{variant.getInStock()},
                                        h.adapter.context);
                            }
                        } else {
                            product.setQuantity(product.getQuantity() + 1);
                            h.quantityValue.setText(String.valueOf(product.getQuantity()));
                            h.adapter.applyTextTint(h.minusButton, product.getQuantity() > 1);
                            h.minusButton.setEnabled(product.getQuantity() > 1);
                            // Plus stays tinted while stock exceeds the new quantity or backorder
                            // is allowed. For example, stock 5 with a new quantity of 5 turns the
                            // tint off.
                            h.adapter.applyTextTint(h.plusButton, variant.getInStock() > product.getQuantity()
                                    || variant.isBackorder());
                            h.adapter.showBackorderNotice(h.note, position);
                            ((ShoppingCartFragment) h.adapter.listener).refreshCartItem(product);
                        }
                    }
                }
            }
        }
    }
}
