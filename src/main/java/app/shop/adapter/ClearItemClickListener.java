/*
 * Opens the product of a tapped wishlist row by passing its id to the WishlistFragment's listener;
 * the adapter's wishlistListener has to be that fragment or the cast fails.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.ImageMarker;
import app.shop.ui.WishlistFragment;

public final class ClearItemClickListener implements View.OnClickListener {
   public final WishlistAdapter.WishlistItemHolder holder;

   public ClearItemClickListener(WishlistAdapter.WishlistItemHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      WishlistAdapter.WishlistItemHolder holder = this.holder;
      // Taps on a holder with no adapter position (-1) are ignored.
      if(holder.getAdapterPosition() != -1) {
         WishlistAdapter adapter = holder.adapter;
         ImageMarker wishlistListener = adapter.wishlistListener;
         long id = adapter.items.get(holder.getAdapterPosition()).getId();
         ((WishlistFragment)wishlistListener).listener.openProduct(id);
      }

   }
}
