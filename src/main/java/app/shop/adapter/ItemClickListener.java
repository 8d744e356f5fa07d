/*
 * Handles a click on a home page section row. It looks up the item at the holder's current adapter
 * position and passes it to showDetails on the callbacks of the adapter's callback, which is cast
 * to HomeFragment.
 */
package app.shop.adapter;

import android.view.View;

import app.config.model.HomePage;
import app.callbacks.SortMarker;
import app.shop.ui.HomeFragment;

public final class ItemClickListener implements View.OnClickListener {
   public final HomePageAdapter.SectionViewHolder holder;

   public ItemClickListener(HomePageAdapter.SectionViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      HomePageAdapter.SectionViewHolder viewHolder = this.holder;
      // Skips clicks while the holder has no adapter position (-1).
      if (viewHolder.getAdapterPosition() != -1) {
         HomePageAdapter adapter = viewHolder.adapter;
         // The cast below needs this to be a HomeFragment; any other implementation would throw
         // ClassCastException.
         SortMarker callback = adapter.callback;
         HomePage.HomeItem item = adapter.items.get(viewHolder.getAdapterPosition());
         ((HomeFragment) callback).callbacks.showDetails(item);
      }

   }
}
