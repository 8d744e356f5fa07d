/*
 * Forwards each click to the owning SortFilterView's callback as an option click, casting that
 * callback to SortFilterCallback at click time.
 */
package app.shop.util;

import android.view.View;

public final class TopActionClickListener implements View.OnClickListener {
    public final SortFilterView owner;

    @Override
    public final void onClick(View v) {
        ((SortFilterView.SortFilterCallback) owner.callback).onOptionClick();
    }

    public TopActionClickListener(SortFilterView owner) {
        this.owner = owner;
    }
}
