package app.shop.util;

import android.view.View;

import app.shop.ui.ActionCallback;

public final class SortFilterCompactCallbackClickListener implements View.OnClickListener {

    public final SortFilterView sortFilterView;

    /**
     * Same call as SortFilterCallbackClickListener; SortFilterView attaches it to the filters
     * container of ordinal 2.
     */
    @Override
    public final void onClick(final View pView) {
        ((ActionCallback)this.sortFilterView.callback).onFiltersClicked();
    }

    public SortFilterCompactCallbackClickListener(SortFilterView sortFilterView) {
        this.sortFilterView = sortFilterView;
    }
}
