/*
 * Click handler for home page title rows; it looks up the item at the row's current position.
 */
package app.shop.adapter;

import android.view.View;

import app.config.model.HomePage;
import app.shop.ui.HomeFragment;

// Passes the clicked home item on to the home fragment
public final class SelectItemListener implements View.OnClickListener {

    public final HomePageAdapter.TitleViewHolder holder;

    public SelectItemListener(HomePageAdapter.TitleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are skipped while the position is -1. The adapter's callback must be a
        // HomeFragment, or the cast throws.
        if (holder.getAdapterPosition() != -1) {
            HomePageAdapter adapter = holder.adapter;
            HomePage.HomeItem item = adapter.items.get(holder.getAdapterPosition());
            ((HomeFragment) adapter.callback).callbacks.showDetails(item);
        }
    }
}
