/*
 * On click, checks the most-viewed sort option, stores its index as the adapter's selected
 * position, unchecks every other checked item and refreshes the list.
 */
package app.shop.ui;

import android.view.View;

import app.shop.adapter.SortByAdapter;
import app.network.CartFilter;

public final class SortMostViewedClickListener implements View.OnClickListener {

    public final SortByFragment fragment;

    @Override
    public final void onClick(View view) {
        SortByFragment fragment = this.fragment;
        SortByAdapter adapter = fragment.adapter;

        // If several items are MOSTVIEWED, all are checked and selectedPosition ends on the last
        // one; if none is, nothing is checked and selectedPosition keeps its old value.
        for (int i = 0; i < adapter.items.size(); ++i) {
            if (adapter.items.get(i).getSortingType() == CartFilter.MOSTVIEWED) {
                adapter.items.get(i).setChecked(true);
                adapter.selectedPosition = i;
            } else if (adapter.items.get(i).isChecked()) {
                adapter.items.get(i).setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public SortMostViewedClickListener(SortByFragment fragment) {
        this.fragment = fragment;
    }
}
