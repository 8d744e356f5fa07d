/*
 * Reacts to a tap on an overview product row by either handing the product to the overview
 * fragment or showing a dialog that it is out of stock.
 */
package app.shop.adapter;

import android.view.View;

import app.shop.client.main.adapter.OverviewAdapter;

import app.catalog.model2.Product;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;

public final class StockCheckClickListener implements View.OnClickListener {
    public final OverviewAdapter.LikeViewHolder holder;

    public StockCheckClickListener(OverviewAdapter.LikeViewHolder likeViewHolder) {
        this.holder = likeViewHolder;
    }

    @Override
    public final void onClick(View view) {
        OverviewAdapter.LikeViewHolder likeViewHolder = this.holder;
        if (likeViewHolder.getAdapterPosition() != -1) {
            Product product = likeViewHolder.adapter.items.get(likeViewHolder.getAdapterPosition());
            // Nothing happens unless selectedId is -1.
            if (likeViewHolder.adapter.selectedId == -1) {
                // The product goes ahead only when its variants exist and either have stock above
                // zero or allow backorder. Null variants, or zero stock without backorder, show
                // the not-in-stock dialog instead.
                if (product.getAllVariants() != null && (product.getAllVariants() == null || product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder())) {
                    ((ProductsOverviewFragment) likeViewHolder.adapter.wishlist).handleProductClick(product, true);
                    return;
                }
                ShopUtils.buildCloseDialog(likeViewHolder.adapter.context, ShopUtils.getText(R.string.overview_product_not_in_stock)).show();
            }
        }
    }
}
