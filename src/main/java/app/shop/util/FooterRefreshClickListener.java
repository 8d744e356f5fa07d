/*
 * Forwards each click to the owning ListPresenter's actions as onPrimaryAction, the same call
 * PrimaryActionClickListener makes.
 */
package app.shop.util;

import android.view.View;

public final class FooterRefreshClickListener implements View.OnClickListener {
    public final ListPresenter owner;

    @Override
    public final void onClick(View v) {
        owner.actions.onPrimaryAction();
    }

    public FooterRefreshClickListener(ListPresenter owner) {
        this.owner = owner;
    }
}
