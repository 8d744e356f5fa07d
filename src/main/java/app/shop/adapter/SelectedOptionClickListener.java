/*
 * Passes a tapped home-page button row to showDetails on the callbacks of the HomeFragment that
 * must be the adapter's callback. The item comes from the holder's current position, and taps on
 * unbound holders do nothing.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.ui.HomeFragment;

public final class SelectedOptionClickListener implements View.OnClickListener {

    public final HomePageAdapter.ButtonViewHolder holder;

    public SelectedOptionClickListener(HomePageAdapter.ButtonViewHolder holder) {
        this.holder = holder;
    }

    @Override public final void onClick(View v) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((HomeFragment) holder.adapter.callback).callbacks
                    .showDetails(holder.adapter.items.get(holder.getAdapterPosition()));
        }
    }
}
