/*
 * Sends a tap on an overview row to the ProductsOverviewFragment's handleProductClick with true,
 * but only when the adapter has no selected id and the product's variants have stock or allow
 * backorder.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;
import app.shop.client.main.adapter.OverviewAdapter.ImageLeftViewHolder;

public final class VariantStockClickListener implements View.OnClickListener {
    public final ImageLeftViewHolder holder;

    public VariantStockClickListener(ImageLeftViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        ImageLeftViewHolder viewHolder = holder;
        if (viewHolder.getAdapterPosition() != -1) {
            openProduct(viewHolder);
        }
    }

    private final void openProduct(ImageLeftViewHolder imageLeftViewHolder) {
        Product product = ((OverviewAdapter)imageLeftViewHolder.adapter).items.get(imageLeftViewHolder.getAdapterPosition());
        // The product must have variant data, the adapter's selectedId must be -1, and the total
        // stock must be above zero or backorder allowed; for example, stock 0 without backorder
        // means the tap is ignored.
        if (((OverviewAdapter)imageLeftViewHolder.adapter).selectedId == -1 && product.getAllVariants() != null && (product.getAllVariants() == null || product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder())) {
            ((ProductsOverviewFragment) ((OverviewAdapter)imageLeftViewHolder.adapter).wishlist).handleProductClick(product, true);
        }
    }
}
