/*
 * Forwards each click on the view it is set on to the owner's callback as onSelectionClick, cast
 * to SortFilterView.SortFilterCallback.
 */
package app.shop.util;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener{

    public final SortFilterView owner;

    public ActionClickListener(SortFilterView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ((SortFilterView.SortFilterCallback)this.owner.callback).onSelectionClick();
    }
}
