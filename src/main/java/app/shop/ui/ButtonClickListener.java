/*
 * Click listener that ignores the clicked view and calls showWishlistEmpty on the owning
 * LoginFragment's listener.
 */
package app.shop.ui;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final LoginFragment owner;

    public ButtonClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.showWishlistEmpty();
    }
}
