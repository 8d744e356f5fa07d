/*
 * Opens a product from the brand list when its row is tapped. The holder's current position picks
 * the item, which goes to showProduct on the callbacks of the BrandsFragment that must be the
 * adapter's listener; taps on unbound holders are ignored.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.ui.BrandsFragment;

public final class ProductClickListener implements View.OnClickListener {

    public final CategoryAdapter.CategoryViewHolder holder;

    public ProductClickListener(CategoryAdapter.CategoryViewHolder holder) {
        this.holder = holder;
    }

    @Override public final void onClick(View v) {
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((BrandsFragment) holder.adapter.listener).callbacks
                    .showProduct(holder.adapter.items.get(holder.getAdapterPosition()));
        }
    }
}
