/*
 * Handles a click on a home-page image tile by passing the item at the tile's current position to
 * the details callback of the HomeFragment stored as the adapter's callback.
 */
package app.shop.adapter;

import android.view.View;

import app.shop.ui.HomeFragment;

public final class AddressSelectListener implements View.OnClickListener {
    public final HomePageAdapter.ImageTileViewHolder holder;

    public AddressSelectListener(HomePageAdapter.ImageTileViewHolder imageTileViewHolder) {
        this.holder = imageTileViewHolder;
    }
    @Override
    public final void onClick(View view) {
        HomePageAdapter.ImageTileViewHolder imageTileViewHolder = this.holder;
        // -1 is RecyclerView.NO_POSITION, which the holder reports while detached or removed, and
        // such clicks are ignored.
        if (imageTileViewHolder.getAdapterPosition() != -1) {
            ((HomeFragment) imageTileViewHolder.adapter.callback).callbacks.showDetails(imageTileViewHolder.adapter.items.get(imageTileViewHolder.getAdapterPosition()));
        }
    }
}
