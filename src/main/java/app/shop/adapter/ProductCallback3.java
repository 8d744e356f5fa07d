/*
 * Keeps at most one brand row selected in the filter list by tracking its index in
 * selectedPosition.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BrandFilter;

/**
 * Single-choice selection on a plain brand row: clears the previously selected brand and marks the
 * tapped one, as VariantSelectClickListener does for category rows.
 */
public final class ProductCallback3 implements View.OnClickListener {
    public final FilterListAdapter.SimpleViewHolder holder;

    public ProductCallback3(FilterListAdapter.SimpleViewHolder simpleViewHolder) {
        holder = simpleViewHolder;
    }

    @Override
    public final void onClick(View view) {
        FilterListAdapter.SimpleViewHolder holder = this.holder;
        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The old row is cleared first, so tapping the selected row again clears and re-marks
            // it and it stays selected.
            if (holder.adapter.selectedPosition != RecyclerView.NO_POSITION) {
                ((BrandFilter) holder.adapter.items.get(holder.adapter.selectedPosition)).setSelected(false);
                holder.adapter.notifyItemChanged(holder.adapter.selectedPosition);
            }
            ((BrandFilter) holder.adapter.items.get(holder.getAdapterPosition())).setSelected(true);
            holder.adapter.notifyItemChanged(holder.getAdapterPosition());
            // Both looked-up items are cast to BrandFilter, so the list must hold brand filters at
            // these positions.
            holder.adapter.selectedPosition = holder.getAdapterPosition();
        }
    }
}
