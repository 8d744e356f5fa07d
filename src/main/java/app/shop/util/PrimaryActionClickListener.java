/*
 * Forwards each click to the owning ListPresenter's actions as onPrimaryAction; actions is read at
 * click time, not at construction.
 */
package app.shop.util;

import android.view.View;

public final class PrimaryActionClickListener implements View.OnClickListener {
    public final ListPresenter owner;

    @Override
    public final void onClick(View v) {
        owner.actions.onPrimaryAction();
    }

    public PrimaryActionClickListener(ListPresenter owner) {
        this.owner = owner;
    }
}
