/*
 * Handles clicks on an overview title row: when the holder still has a valid adapter position, it
 * takes that row's product id and asks the overview fragment's listener to open the product.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class RemoveClickListener implements View.OnClickListener {
   public final OverviewAdapter.TitleViewHolder holder;

   @Override
   public final void onClick(View v) {
      OverviewAdapter.TitleViewHolder titleHolder = holder;
      // -1 means the row has no adapter position, for example after it was removed.
      if (titleHolder.getAdapterPosition() != -1) {
         OverviewAdapter adapter = titleHolder.adapter;
         GroupMarker listener = adapter.wishlist;
         long id = adapter.items.get(titleHolder.getAdapterPosition()).getId();
         ((ProductsOverviewFragment) listener).listener.openProduct(id);
      }
   }

   public RemoveClickListener(OverviewAdapter.TitleViewHolder holder) {
      super();
      this.holder = holder;
   }
}
