/*
 * Forwards a tap on a HomePageAdapter line row to the owning HomeFragment, which gets the item
 * bound at that row's current adapter position through its callbacks' showDetails.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SortMarker;
import app.shop.ui.HomeFragment;
import app.shop.adapter.HomePageAdapter.LineViewHolder;

public final class AddressDeselectClickListener implements View.OnClickListener {
    public final LineViewHolder holder;

    public AddressDeselectClickListener(LineViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {

        LineViewHolder viewHolder = holder;
        // A position of -1 means the holder is not bound to a current position, for example while
        // its row is being removed, so the tap is ignored.
        if (viewHolder.getAdapterPosition() != -1) {

            SortMarker tagFormatterManager = ((HomePageAdapter) viewHolder.adapter).callback;
            ((HomeFragment) tagFormatterManager).callbacks.showDetails(((HomePageAdapter) viewHolder.adapter).items.get(viewHolder.getAdapterPosition()));

        }
    }
}
