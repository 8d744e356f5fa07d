/*
 * Forwards a tap on a product row to the adapter's wishlist callback, passing the id of the item
 * bound at that row and the adapter's list type.
 */
package app.shop.productoption;

import android.view.View;

public final class ItemDeleteClickListener implements View.OnClickListener {
    public final RecommendationAdapter.ProductViewHolder holder;
    public ItemDeleteClickListener(RecommendationAdapter.ProductViewHolder productViewHolder) {
        this.holder = productViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = this.holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which the holder reports while detached or pending
        // removal; the guard keeps items.get from receiving -1.
        if (adapterPosition != -1) {
            this.holder.adapter.wishlist.onMenuIdClicked(this.holder.adapter.items.get(adapterPosition).getId(), this.holder.adapter.listType);
        }
    }
}
