/*
 * Tells the brands list's spacing decoration which positions skip the end edge: those whose
 * adapter view type is 0. The bottom edge is never excluded. The fragment's current adapter is
 * read on every call.
 */
package app.shop.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemOffsetDecoration;

public class ItemTypeFilter implements ItemOffsetDecoration.ExcludeFilter {
    public final BrandsFragment fragment;

    public ItemTypeFilter(BrandsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEndExcluded(int position, RecyclerView parent) {
        return fragment.adapter.getItemViewType(position) == 0;
    }

    @Override
    public boolean isBottomExcluded(int position, RecyclerView parent) {
        return false;
    }
}
