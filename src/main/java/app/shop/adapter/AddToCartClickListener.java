/*
 * Passes a tapped overview row's product to the ProductsOverviewFragment, but only when the
 * adapter has no selected id and the product has variants that are in stock or allow backorder.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class AddToCartClickListener implements View.OnClickListener {
   public final OverviewAdapter.QuantityViewHolder holder;

   public AddToCartClickListener(OverviewAdapter.QuantityViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      OverviewAdapter.QuantityViewHolder holder = this.holder;
      // A value of -1 means the holder has no adapter position, so no list lookup is made.
      if(holder.getAdapterPosition() != -1) {
         Product product = holder.adapter.items.get(holder.getAdapterPosition());
         if(holder.adapter.selectedId == -1L && product.getAllVariants() != null && (product.getAllVariants() == null || product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder())) {
            ((ProductsOverviewFragment)holder.adapter.wishlist).handleProductClick(product, false);
         }
      }

   }
}
