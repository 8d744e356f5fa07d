/*
 * Lowers the quantity of an overview row's product by one and shows the new value in the row's
 * quantity text.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.client.main.adapter.OverviewAdapter;

public final class DecrementQuantityClickListener implements View.OnClickListener {
   public final OverviewAdapter.QuantityViewHolder holder;

   public DecrementQuantityClickListener(OverviewAdapter.QuantityViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      OverviewAdapter.QuantityViewHolder holder = this.holder;
      if(holder.getAdapterPosition() != -1) {
         Product product = holder.adapter.items.get(holder.getAdapterPosition());
         // Quantity never goes below 1: a quantity of 2 becomes 1 and is displayed, while a
         // quantity of 1 is left as it is and the text is not touched.
         if(product.getQuantity() - 1 >= 1) {
            product.setQuantity(product.getQuantity() - 1);
            holder.quantityValue.setText(String.valueOf(product.getQuantity()));
         }
      }

   }
}
