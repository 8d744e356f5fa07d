package app.shop.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SortOption;
import app.shop.ui.SortByFragment;

/**
 * A tap on a sort option: checks it, unchecks the others, and hands it to the sort screen's host
 * (SortByFragment's listener), which applies it and closes the screen.
 */
public final class CheckItemListener implements View.OnClickListener {
    public final SortByAdapter.SortByViewHolder holder;

    public CheckItemListener(SortByAdapter.SortByViewHolder sortByViewHolder) {
        this.holder = sortByViewHolder;
    }

    @Override
    public final void onClick(View view) {
        SortByAdapter.SortByViewHolder holder = this.holder;
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            SortByAdapter adapter = holder.adapter;
            for (int i = 0; i < adapter.items.size(); i++) {
                adapter.items.get(i).setChecked(i == position);
            }
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            SortOption option = adapter.items.get(position);
            // The adapter's listener must be the SortByFragment that built it.
            SortByFragment fragment = (SortByFragment) adapter.listener;
            if (fragment.listener != null) {
                fragment.listener.showError(option);
            }
        }
    }
}
