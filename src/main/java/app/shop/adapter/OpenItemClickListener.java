/*
 * On a tap, looks up the Filter shown by a filter group row and hands it to the
 * FilterTopLevelFragment's listener through showStoreLocation.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SizeMarker;
import app.model.Filter;
import app.shop.ui.FilterTopLevelFragment;

public final class OpenItemClickListener implements View.OnClickListener {
   public final FilterGroupAdapter.GroupViewHolder holder;

   public OpenItemClickListener(FilterGroupAdapter.GroupViewHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      FilterGroupAdapter.GroupViewHolder holder = this.holder;
      // A position of -1 means the row is not bound to an item, so the tap is ignored rather than
      // reading items at -1.
      if(holder.getAdapterPosition() != -1) {
         FilterGroupAdapter adapter = holder.adapter;
         SizeMarker callback = adapter.callback;
         Filter filter = adapter.items.get(holder.getAdapterPosition());
         ((FilterTopLevelFragment)callback).listener.showStoreLocation(filter);
      }

   }
}
