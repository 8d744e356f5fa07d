/*
 * Forwards a click on its view to the host SortFilterView's callback, cast to SortFilterCallback,
 * by calling onSelectionClick.
 */
package app.shop.util;

import android.view.View;

public final class CallbackClickListener implements View.OnClickListener {

    public final SortFilterView host;

    @Override
    public final void onClick(View v) {
        ((SortFilterView.SortFilterCallback) host.callback).onSelectionClick();
    }

    public CallbackClickListener(final SortFilterView host) {
        super();
        this.host = host;
    }
}
