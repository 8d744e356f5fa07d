/*
 * Calls secondaryAction on the owning ListPresenter's actions each time the view it is attached to
 * is clicked.
 */
package app.shop.util;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener{

    public final ListPresenter owner;

    public SecondaryClickListener(ListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.actions.secondaryAction();
    }
}
