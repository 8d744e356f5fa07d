/*
 * Passes the tapped overview row's item and list type to the wishlist callback and then rebinds
 * that row.
 */
package app.shop.productoption;

import android.view.View;

public final class ItemToggleSecondaryClickListener implements View.OnClickListener {
    public final RecommendationAdapter.OverviewViewHolder holder;
    public ItemToggleSecondaryClickListener(RecommendationAdapter.OverviewViewHolder overviewViewHolder) {
        this.holder = overviewViewHolder;
    }

    @Override
    public final void onClick(View view) {
        RecommendationAdapter recommendationAdapter = this.holder.adapter;
        // The position is read once and reused for both the lookup and the rebind, so both act on
        // the same row.
        int position = this.holder.getAdapterPosition();
        // Any negative value, including NO_POSITION (-1), stops the tap here.
        if (position < 0) {
            return;
        }
        recommendationAdapter.wishlist.onMenuItemClicked(recommendationAdapter.items.get(position), recommendationAdapter.listType);
        recommendationAdapter.notifyItemChanged(position);
    }
}
