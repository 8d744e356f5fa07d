/*
 * Exclusion filter for ItemOffsetDecoration on the categories list. Items whose adapter view type
 * is 0 get no bottom offset, and the end offset is never excluded.
 */
package app.shop.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemOffsetDecoration;

public class ViewTypeItemCallback implements ItemOffsetDecoration.ExcludeFilter {
    public final CategoriesFragment fragment;

    public ViewTypeItemCallback(CategoriesFragment categoriesFragment) {
        this.fragment = categoriesFragment;
    }

    @Override
    public boolean isBottomExcluded(int position, RecyclerView parent) {
        int viewType = this.fragment.adapter.getItemViewType(position);
        return viewType == 0;
    }

    @Override
    public boolean isEndExcluded(int position, RecyclerView parent) {
        return false;
    }
}
