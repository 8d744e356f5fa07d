/*
 * Opens the product of a tapped overview row: its id is passed to the listener of the
 * ProductsOverviewFragment held in the adapter's wishlist field.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class RemoveByIdClickListener implements View.OnClickListener {
   public final OverviewAdapter.QuantityViewHolder holder;

   public RemoveByIdClickListener(OverviewAdapter.QuantityViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      OverviewAdapter.QuantityViewHolder holder = this.holder;
      // A value of -1 means the holder is not tied to a list position, so nothing is looked up or
      // opened.
      if(holder.getAdapterPosition() != -1) {
         OverviewAdapter adapter = holder.adapter;
         GroupMarker wishlist = adapter.wishlist;
         long id = adapter.items.get(holder.getAdapterPosition()).getId();
         ((ProductsOverviewFragment)wishlist).listener.openProduct(id);
      }

   }
}
