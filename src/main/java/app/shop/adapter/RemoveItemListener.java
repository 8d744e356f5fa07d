/*
 * Click handler for compact overview rows; it indexes the adapter's items by the row's current
 * adapter position.
 */
package app.shop.adapter;

import android.view.View;

import app.shop.client.main.adapter.OverviewAdapter;

import app.shop.ui.ProductsOverviewFragment;

// Passes the id of the clicked item on to the order list fragment
public final class RemoveItemListener implements View.OnClickListener {

    public final OverviewAdapter.CompactViewHolder holder;

    public RemoveItemListener(OverviewAdapter.CompactViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Clicks while the row has no position (-1) are dropped. The adapter's wishlist must be a
        // ProductsOverviewFragment for the cast to succeed.
        if (holder.getAdapterPosition() != -1) {
            OverviewAdapter adapter = holder.adapter;
            ((ProductsOverviewFragment) adapter.wishlist).listener.openProduct(adapter.items.get(holder.getAdapterPosition()).getId());
        }
    }
}
