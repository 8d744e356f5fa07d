/*
 * Gives category filter rows single selection. A click clears the CategoryFilter at the adapter's
 * selectedPosition, selects the clicked one, and records its position. Each changed row is
 * refreshed on its own with notifyItemChanged.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryFilter;

public final class VariantSelectClickListener implements View.OnClickListener {

    public final FilterListAdapter.CategoryViewHolder holder;

    public VariantSelectClickListener(FilterListAdapter.CategoryViewHolder categoryViewHolder) {
        holder = categoryViewHolder;
    }

    @Override
    public final void onClick(View view) {
        FilterListAdapter.CategoryViewHolder holder = this.holder;
        // A selectedPosition of NO_POSITION means nothing is selected yet, so only the clicked row
        // is set and refreshed.
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // deselect currently selected position
            if (holder.adapter.selectedPosition != RecyclerView.NO_POSITION) {
                ((CategoryFilter) holder.adapter.items.get(holder.adapter.selectedPosition))
                        .setSelected(false);
                holder.adapter.notifyItemChanged(holder.adapter.selectedPosition);
            }

            // select new value
            ((CategoryFilter) holder.adapter.items.get(holder.getAdapterPosition())).setSelected(true);
            holder.adapter.notifyItemChanged(holder.getAdapterPosition());
            // The position is recorded last, so the next click clears this row. Clicking the row
            // that is already selected clears it and selects it again, so it stays selected.
            holder.adapter.selectedPosition = holder.getAdapterPosition();
        }
    }
}
