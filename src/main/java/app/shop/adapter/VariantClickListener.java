/*
 * Handles a tap on a product overview row by passing the product at the holder's current position,
 * with true, to handleProductClick of the ProductsOverviewFragment that must be the adapter's
 * wishlist field.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Product;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class VariantClickListener implements View.OnClickListener {

    public final OverviewAdapter.StandardViewHolder holder;

    public VariantClickListener(OverviewAdapter.StandardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            Product item = holder.adapter.items.get(holder.getAdapterPosition());
            // The product is only passed on when selectedId equals -1 and the product has variant
            // data that is in stock overall or allows backorder; e.g. total stock 0 without
            // backorder ignores the tap.
            if (holder.adapter.selectedId == -1L && item.getAllVariants() != null &&
                (item.getAllVariants() == null || item.getAllVariants().getTotalStock() > 0 || item.getAllVariants().isBackorder())) {
                ((ProductsOverviewFragment) holder.adapter.wishlist).handleProductClick(item, true);
            }
        }
    }
}
