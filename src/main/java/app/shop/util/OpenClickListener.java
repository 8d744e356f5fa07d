/*
 * Forwards a click to the sort-and-filter view's callback as onOptionClick; the callback must
 * implement SortFilterView.SortFilterCallback for the cast.
 */
package app.shop.util;

import android.view.View;

public final class OpenClickListener implements View.OnClickListener
{
    public final SortFilterView host;

    public OpenClickListener(SortFilterView sortFilterView)
    {
        host = sortFilterView;
    }

    @Override
    public final void onClick(View view)
    {
        ((SortFilterView.SortFilterCallback) host.callback).onOptionClick();
    }
}
