/*
 * Opens the product shown in a tapped overview row. The product id at the holder's adapter
 * position goes to openProduct on the listener of the adapter's wishlist callback, which must be a
 * ProductsOverviewFragment.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class ItemSelectClickListener implements View.OnClickListener {
    public final OverviewAdapter.LikeViewHolder holder;

    public ItemSelectClickListener(OverviewAdapter.LikeViewHolder likeViewHolder) {
        this.holder = likeViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        OverviewAdapter.LikeViewHolder likeViewHolder = this.holder;
        // A position of -1 means the row is detached or waiting for an update, so the tap is
        // dropped.
        if (likeViewHolder.getAdapterPosition() != -1) {
            OverviewAdapter overviewAdapter = likeViewHolder.adapter;
            GroupMarker groupMarker = overviewAdapter.wishlist;
            long id = overviewAdapter.items.get(likeViewHolder.getAdapterPosition()).getId();
            ((ProductsOverviewFragment) groupMarker).listener.openProduct(id);
        }
    }
}
