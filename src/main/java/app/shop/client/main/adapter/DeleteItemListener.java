package app.shop.client.main.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;

/**
 * Row click of the price-and-rating overview template: opens the product of the clicked row, as
 * the other templates' row listeners do.
 */
public final class DeleteItemListener implements View.OnClickListener {
    public final OverviewAdapter.PriceRatingViewHolder holder;

    public DeleteItemListener(OverviewAdapter.PriceRatingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        OverviewAdapter.PriceRatingViewHolder viewHolder = this.holder;
        // Clicks that report NO_POSITION (-1) during removal or data changes are ignored.
        if (viewHolder.getAdapterPosition() != -1) {
            OverviewAdapter adapter = viewHolder.adapter;
            GroupMarker wishlist = adapter.wishlist;
            long id = adapter.items.get(viewHolder.getAdapterPosition()).getId();
            ((ProductsOverviewFragment) wishlist).listener.openProduct(id);
        }
    }
}
