/*
 * Opens a product from an overview row when it is clicked. The row's current adapter position
 * finds the item in the adapter's list, and that item's id goes to openProduct on the listener of
 * the adapter's wishlist, which is cast to ProductsOverviewFragment.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.client.main.adapter.OverviewAdapter;
import app.shop.ui.ProductsOverviewFragment;

public final class IdClickListener implements View.OnClickListener {
   public final OverviewAdapter.PriceViewHolder holder;

   public IdClickListener(OverviewAdapter.PriceViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      OverviewAdapter.PriceViewHolder viewHolder = this.holder;
      // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder is no
      // longer tied to an item; such clicks are ignored.
      if (viewHolder.getAdapterPosition() != -1) {
         OverviewAdapter adapter = viewHolder.adapter;
         // The cast below needs this field to hold a ProductsOverviewFragment, or it throws
         // ClassCastException.
         GroupMarker wishlist = adapter.wishlist;
         long id = adapter.items.get(viewHolder.getAdapterPosition()).getId();
         ((ProductsOverviewFragment) wishlist).listener.openProduct(id);
      }

   }
}
