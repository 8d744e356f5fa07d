package app.shop.util;

import android.view.View;

import app.shop.ui.SortFilterActions;

/**
 * Forwards a click to the owner's callback as the top action.
 */
public final class TopActionClickListener implements View.OnClickListener {
    public final SectionPresenter owner;

    /**
     * owner.callback is read at each click and must implement SortFilterActions then.
     */
    @Override
    public final void onClick(View v) {
        ((SortFilterActions) owner.callback).onTopAction();
    }

    public TopActionClickListener(SectionPresenter owner) {
        this.owner = owner;
    }
}
