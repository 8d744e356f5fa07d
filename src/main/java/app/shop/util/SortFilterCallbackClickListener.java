/*
 * Routes a click to the sort filter view's callback as onSelectionClick; that callback must be
 * set, because it is used without a null check.
 */
package app.shop.util;

import android.view.View;

public final class SortFilterCallbackClickListener implements View.OnClickListener {

    public final SortFilterView sortFilterView;

    @Override
    public final void onClick(final View pView) {
        ((SortFilterView.SortFilterCallback)this.sortFilterView.callback).onSelectionClick();
    }

    public SortFilterCallbackClickListener(SortFilterView sortFilterView) {
        this.sortFilterView = sortFilterView;
    }
}
