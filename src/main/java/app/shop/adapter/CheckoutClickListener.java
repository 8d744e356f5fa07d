/*
 * Handles the choose action on a gift row. A product with options and variants that is in stock
 * goes to the GiftsFragment, either straight into the cart or through its option picker. Any other
 * product gets an out-of-stock dialog. Which of the two paths is taken depends on ShopUtils2's
 * single-value checks and the dropdown setting in AppSettings.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.StyleMarker;
import app.model.Product;
import app.shop.ui.GiftsFragment;
import app.shop.util.AppSettings;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

import com.obdenor.shop.R;

import java.util.ArrayList;

public final class CheckoutClickListener implements View.OnClickListener {
   public final GiftAdapter.GiftViewHolder holder;

   public CheckoutClickListener(GiftAdapter.GiftViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      GiftAdapter.GiftViewHolder holder = this.holder;
      GiftAdapter adapter = holder.adapter;
      StyleMarker callback = adapter.callback;
      int position = holder.getAdapterPosition();
      // Nothing happens when no callback is attached or the row has no position. The callback must be a GiftsFragment.
      if(callback != null && position >= 0) {
         Product product = adapter.items.get(position);
         GiftsFragment fragment = (GiftsFragment)callback;
         if(product.getOptions() != null && !product.getOptions().isEmpty() && product.getVariants() != null && !product.getVariants().isEmpty() && !ShopUtils2.isOutOfStock(product.getVariants(), true)) {
            // When the options and variants leave only one choice and the setting does not ask for
            // a dropdown anyway, the product is added with those single value ids and no picker is
            // shown.
            if(ShopUtils2.isSingleValueOnly(product.getOptions(), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
               fragment.addToCart(product, ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
            } else {
               // Otherwise the picker opens. It is prefilled with the ids of attributes that have
               // just one value, unless the dropdown setting is on, in which case the list stays
               // empty.
               ArrayList<String> preselectedIds = new ArrayList<>();
               if(ShopUtils2.hasSingleValueAttribute(product.getOptions(), product.getVariants()) && !AppSettings.isShowDropdownForSingleVariant2()) {
                  preselectedIds.addAll(ShopUtils2.getSingleValueIds(product.getOptions(), product.getVariants()));
               }

               fragment.showOptionPicker(product, preselectedIds);
            }
         } else {
            ShopUtils.buildCloseDialog(fragment.context, ShopUtils.getText(R.string.overview_product_not_in_stock)).show();
         }
      }

   }
}
