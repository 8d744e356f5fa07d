/*
 * Routes a click to the sort filter view's callback as onSelectionClick; a null callback throws
 * NullPointerException on the first click.
 */
package app.shop.util;

import android.view.View;

public final class SortFilterCompactCallbackClickListener implements View.OnClickListener {

    public final SortFilterView sortFilterView;

    @Override
    public final void onClick(final View pView) {
        ((SortFilterView.SortFilterCallback)this.sortFilterView.callback).onSelectionClick();
    }

    public SortFilterCompactCallbackClickListener(SortFilterView sortFilterView) {
        this.sortFilterView = sortFilterView;
    }
}
