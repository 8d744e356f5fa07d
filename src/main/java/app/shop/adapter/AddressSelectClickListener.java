/*
 * Handles taps on HomePageAdapter title rows the same way as line rows: the item at the holder's
 * current position goes to showDetails on the HomeFragment's callbacks.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SortMarker;
import app.shop.ui.HomeFragment;
import app.shop.adapter.HomePageAdapter.SemiBoldTitleViewHolder;

public final class AddressSelectClickListener implements View.OnClickListener {
    public final SemiBoldTitleViewHolder holder;

    public AddressSelectClickListener(SemiBoldTitleViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view ) {

        SemiBoldTitleViewHolder viewHolder = holder;
        if (viewHolder.getAdapterPosition() != -1) {
            // The adapter's callback must be a HomeFragment; any other SortMarker makes this cast
            // throw a ClassCastException.
            SortMarker tagFormatterManager = ((HomePageAdapter) viewHolder.adapter).callback;
            ((HomeFragment) tagFormatterManager).callbacks.showDetails(((HomePageAdapter) viewHolder.adapter).items.get(viewHolder.getAdapterPosition()));

        }
    }
}
