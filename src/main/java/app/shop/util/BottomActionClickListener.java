/*
 * Forwards each click to the owning SortFilterView's callback as a selection click, casting that
 * callback to SortFilterCallback at click time.
 */
package app.shop.util;

import android.view.View;

public final class BottomActionClickListener implements View.OnClickListener {
    public final SortFilterView owner;

    @Override
    public final void onClick(View v) {
        ((SortFilterView.SortFilterCallback) owner.callback).onSelectionClick();
    }

    public BottomActionClickListener(SortFilterView owner) {
        this.owner = owner;
    }
}
