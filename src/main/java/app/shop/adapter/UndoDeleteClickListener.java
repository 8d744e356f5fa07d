/*
 * Deletes the tapped wishlist row and offers an undo. The product is taken out of the adapter and
 * the wishlist database and kept as the fragment's lastDeletedProduct. A snackbar with an undo
 * action built from that product and position is then shown.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.ui.InsertItemClickListener;
import app.shop.ui.WishlistFragment;
import app.shop.util.ShopUtils;

import com.obdenor.shop.R;
import com.google.android.material.snackbar.Snackbar;

public final class UndoDeleteClickListener implements View.OnClickListener {
   public final WishlistAdapter.WishlistItemHolder holder;

   public UndoDeleteClickListener(WishlistAdapter.WishlistItemHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      WishlistAdapter.WishlistItemHolder holder = this.holder;
      int position = holder.getAdapterPosition();
      if(position != -1) {
         Product product = holder.adapter.items.get(position);
         // The position is read once before removal, so the same index is used for the removal,
         // notifyItemRemoved and the undo action.
         holder.adapter.items.remove(position);
         holder.adapter.notifyItemRemoved(position);
         WishlistFragment fragment = (WishlistFragment)holder.adapter.wishlistListener;
         fragment.wishlistDb.removeFromWishlist(product.getId());
         fragment.lastDeletedProduct = product;
         // When the fragment's products list is empty after this, the empty state is shown and the
         // whole wishlist store is cleared.
         if(fragment.products.size() == 0) {
            fragment.showEmptyState(true);
            fragment.wishlistDb.clearWishlist();
         }

         fragment.updateCartBadge();
         Product deletedProduct = fragment.lastDeletedProduct;
         Snackbar snackbar = ShopUtils.makeStyledSnackbar(fragment.coordinatorLayout, ShopUtils.getText(R.string.snackbar_item_deleted), 0);
         snackbar.setAction(ShopUtils.getText(R.string.snackbar_undo), new InsertItemClickListener(fragment, deletedProduct, position));
         fragment.generalSnackbar = snackbar;
         snackbar.show();
      }

   }
}
