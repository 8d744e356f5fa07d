/*
 * Flips the selected flag of the BrandFilter in the clicked filter row and redraws the list. The
 * item is cast to BrandFilter, so this listener only works on rows that hold that type.
 */
package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BrandFilter;

public final class ToggleSelectedClickListener implements View.OnClickListener {

    public final FilterListAdapter.OptionViewHolder holder;

    public ToggleSelectedClickListener(FilterListAdapter.OptionViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        FilterListAdapter.OptionViewHolder holder = this.holder;
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            BrandFilter filter = (BrandFilter) holder.adapter.items.get(position);
            if (filter.isSelected()) {
                filter.setSelected(false);
            } else {
                filter.setSelected(true);
            }
            // The whole list is redrawn, not just the clicked row.
            holder.adapter.notifyDataSetChanged();
        }
    }
}
