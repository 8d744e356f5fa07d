/*
 * Passes the tapped product row's whole item and the list type to the wishlist callback, then asks
 * the adapter to rebind that row.
 */
package app.shop.productoption;

import android.view.View;

public final class ItemToggleClickListener implements View.OnClickListener {
    public final RecommendationAdapter.ProductViewHolder holder;
    public ItemToggleClickListener(RecommendationAdapter.ProductViewHolder productViewHolder) {
        this.holder = productViewHolder;
    }

    @Override
    public final void onClick(View view) {
        RecommendationAdapter recommendationAdapter = this.holder.adapter;
        // -1 means the holder has no adapter position, so neither the callback nor the rebind
        // runs.
        if (this.holder.getAdapterPosition() == -1) {
            return;
        }
        recommendationAdapter.wishlist.onMenuItemClicked(recommendationAdapter.items.get(this.holder.getAdapterPosition()), recommendationAdapter.listType);
        // Rebinding the row after the callback lets its view pick up any state the callback
        // changed on the item.
        recommendationAdapter.notifyItemChanged(this.holder.getAdapterPosition());
    }
}
