/*
 * Adds a wishlist row's product to the cart when it is not there yet. The row shows its
 * added-to-cart container, and the product goes to the WishlistFragment in a one-item list. A
 * product already in the cart is left alone.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.ImageMarker;
import app.catalog.model2.Product;
import app.shop.ui.WishlistFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class ToggleWishlistClickListener implements View.OnClickListener {
   public final WishlistAdapter.WishlistCartItemHolder holder;

   public ToggleWishlistClickListener(WishlistAdapter.WishlistCartItemHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      WishlistAdapter.WishlistCartItemHolder holder = this.holder;
      if(holder.getAdapterPosition() != -1) {
         Product product = holder.adapter.items.get(holder.getAdapterPosition());
         ImageMarker listener = holder.adapter.wishlistListener;
         long id = product.getId();
         WishlistFragment fragment = (WishlistFragment)listener;
         if(!fragment.isInCart(id)) {
            // 0 is View.VISIBLE.
            holder.addedToCartContainer.setVisibility(0);
            WishlistAdapter adapter = holder.adapter;
            ImageMarker wishlistListener = adapter.wishlistListener;
            Product cartProduct = adapter.items.get(holder.getAdapterPosition());
            WishlistFragment wishlistFragment = (WishlistFragment)wishlistListener;
            // The product is wrapped in a new ArrayList because addProductsToCart takes a list of
            // products.
            ArrayList<Product> cartProducts = new ArrayList<>(Collections.singletonList(cartProduct));
            wishlistFragment.addProductsToCart(cartProducts);
         }
      }

   }
}
