/*
 * Handles clicks on a home page text row: when the holder still has a valid position, it passes
 * that row's section to the home fragment's callbacks to show its details.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SortMarker;
import app.config.model.HomePage;
import app.shop.ui.HomeFragment;

public final class StockClickListener implements View.OnClickListener {
   public final HomePageAdapter.TextViewHolder holder;

   @Override
   public final void onClick(View v) {
      HomePageAdapter.TextViewHolder holder = this.holder;
      // -1 means the row has no adapter position at the moment.
      if (holder.getAdapterPosition() != -1) {
         HomePageAdapter adapter = holder.adapter;
         SortMarker listener = adapter.callback;
         HomePage.HomeItem section = adapter.items.get(holder.getAdapterPosition());
         ((HomeFragment) listener).callbacks.showDetails(section);
      }
   }

   public StockClickListener(HomePageAdapter.TextViewHolder holder) {
      super();
      this.holder = holder;
   }
}
