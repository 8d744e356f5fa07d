package app.shop.util;

import android.view.View;

import app.shop.ui.SortFilterActions;

/**
 * Forwards a click to the owner's callback as the bottom action.
 */
public final class BottomActionClickListener implements View.OnClickListener {
    public final SectionPresenter owner;

    /**
     * owner.callback is read at each click and must implement SortFilterActions then.
     */
    @Override
    public final void onClick(View v) {
        ((SortFilterActions) owner.callback).onBottomAction();
    }

    public BottomActionClickListener(SectionPresenter owner) {
        this.owner = owner;
    }
}
