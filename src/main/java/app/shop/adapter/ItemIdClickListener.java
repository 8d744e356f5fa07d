/*
 * Opens a product from the overview list: onClick checks that the row still has an adapter
 * position, then openItem reads the product at that position and passes its id to openProduct on
 * the ProductsOverviewFragment's listener.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;
import app.shop.client.main.adapter.OverviewAdapter.ImageLeftViewHolder;

public final class ItemIdClickListener implements View.OnClickListener {
    public final ImageLeftViewHolder holder;

    public ItemIdClickListener(ImageLeftViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        ImageLeftViewHolder viewHolder = holder;
        if (viewHolder.getAdapterPosition() != -1) {
            openItem(viewHolder);
        }
    }
    private final void openItem(ImageLeftViewHolder imageLeftViewHolder) {
        // The adapter's wishlist must be a ProductsOverviewFragment or the cast throws, and the
        // product is looked up only by its id, not passed whole.
        GroupMarker nativeTutorialOverlay = ((OverviewAdapter)imageLeftViewHolder.adapter).wishlist;
        ((ProductsOverviewFragment) nativeTutorialOverlay).listener.openProduct(((OverviewAdapter) imageLeftViewHolder.adapter).items.get(imageLeftViewHolder.getAdapterPosition()).getId());
    }
}
