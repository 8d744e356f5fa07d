package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;

/**
 * Removes the clicked row's item by its id. The listener must be a ProductsOverviewFragment.
 */
public final class RemoveClickListener implements View.OnClickListener {
   public final OverviewAdapter.TitleViewHolder holder;

   @Override
   public final void onClick(View v) {
      OverviewAdapter.TitleViewHolder titleHolder = holder;
      // Clicks at position -1 are ignored.
      if (titleHolder.getAdapterPosition() != -1) {
         OverviewAdapter adapter = titleHolder.this$0$;
         GroupMarker listener = adapter.listener;
         long id = adapter.items.get(titleHolder.getAdapterPosition()).getId();
         ((ProductsOverviewFragment) listener).presenter.removeItem(id);
      }
   }

   public RemoveClickListener(OverviewAdapter.TitleViewHolder holder) {
      super();
      this.holder = holder;
   }
}
