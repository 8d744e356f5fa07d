/*
 * Calls onAction on the toolbar's actions object whenever the view this listener is attached to is
 * clicked.
 */
package app.shop.util;

import android.view.View;

public final class SortFilterActionClickListener implements View.OnClickListener {

    public final ToolbarController toolbar;

    @Override
    public final void onClick(final View pView) {
        this.toolbar.actions.onAction();
    }

    public SortFilterActionClickListener(ToolbarController toolbar) {
        this.toolbar = toolbar;
    }
}
