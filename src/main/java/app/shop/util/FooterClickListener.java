/*
 * Forwards each click to the owning ListPresenter's actions as onFooterAction, reading actions
 * when the click happens.
 */
package app.shop.util;

import android.view.View;

public final class FooterClickListener implements View.OnClickListener {
    public final ListPresenter owner;

    @Override
    public final void onClick(View v) {
        owner.actions.onFooterAction();
    }

    public FooterClickListener(ListPresenter owner) {
        this.owner = owner;
    }
}
