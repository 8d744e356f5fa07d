/*
 * On click, opens the product at the holder's current position by passing its id to the listener
 * of the ProductsOverviewFragment held in the adapter's wishlist field.
 */
package app.shop.adapter;

import android.view.View;

import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class DeleteClickListener implements View.OnClickListener {
    public final OverviewAdapter.MinimalViewHolder holder;

    public DeleteClickListener(OverviewAdapter.MinimalViewHolder cartRemoveViewHolder) {
        this.holder = cartRemoveViewHolder;
    }
    @Override
    public final void onClick(View view) {
        OverviewAdapter.MinimalViewHolder cartRemoveViewHolder = this.holder;
        // Clicks on a holder with no position (-1) do nothing.
        if (cartRemoveViewHolder.getAdapterPosition() != -1) {
            ((ProductsOverviewFragment) cartRemoveViewHolder.adapter.wishlist).listener.openProduct(cartRemoveViewHolder.adapter.items.get(cartRemoveViewHolder.getAdapterPosition()).getId());
        }
    }
}
