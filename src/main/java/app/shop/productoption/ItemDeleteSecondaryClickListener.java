/*
 * Forwards a tap on an overview row to the adapter's wishlist callback with that row item's id and
 * the adapter's list type.
 */
package app.shop.productoption;

import android.view.View;

public final class ItemDeleteSecondaryClickListener implements View.OnClickListener {
    public final RecommendationAdapter.OverviewViewHolder holder;
    public ItemDeleteSecondaryClickListener(RecommendationAdapter.OverviewViewHolder overviewViewHolder) {
        this.holder = overviewViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = this.holder.getAdapterPosition();
        // The position is read at tap time, so it follows moves since binding; -1 (NO_POSITION) is
        // skipped so items.get never sees it.
        if (adapterPosition != -1) {
            this.holder.adapter.wishlist.onMenuIdClicked(this.holder.adapter.items.get(adapterPosition).getId(), this.holder.adapter.listType);
        }
    }
}
