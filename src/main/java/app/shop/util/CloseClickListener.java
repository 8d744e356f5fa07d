/*
 * Forwards a click to the sort-and-filter view's callback as onSelectionClick, which requires that
 * callback to implement SortFilterView.SortFilterCallback.
 */
package app.shop.util;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener
{
    public final SortFilterView host;

    public CloseClickListener(SortFilterView sortFilterView)
    {
        host = sortFilterView;
    }

    @Override
    public final void onClick(View view)
    {
        ((SortFilterView.SortFilterCallback) host.callback).onSelectionClick();
    }
}
