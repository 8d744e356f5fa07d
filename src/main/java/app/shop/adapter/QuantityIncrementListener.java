/*
 * Adds one to the quantity of the product shown in a row and updates that row's quantity text.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.client.main.adapter.OverviewAdapter;

public final class QuantityIncrementListener implements View.OnClickListener {
    public final OverviewAdapter.QuantityViewHolder holder;

    public QuantityIncrementListener(OverviewAdapter.QuantityViewHolder cartItemViewHolder) {
        this.holder = cartItemViewHolder;
    }
    @Override
    public final void onClick(View view) {
        OverviewAdapter.QuantityViewHolder cartItemViewHolder = this.holder;
        if (cartItemViewHolder.getAdapterPosition() != -1) {
            Product product = cartItemViewHolder.adapter.items.get(cartItemViewHolder.getAdapterPosition());
            // The product in the adapter's list is changed in place. A quantity of 2 becomes 3,
            // and the label then reads "3".
            product.setQuantity(product.getQuantity() + 1);
            cartItemViewHolder.quantityValue.setText(String.valueOf(product.getQuantity()));
        }
    }
}
