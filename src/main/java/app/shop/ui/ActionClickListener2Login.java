package app.shop.ui;

import android.view.View;

/**
 * Handles a click on "order as a guest": the host continues the checkout without an account.
 */
public final class ActionClickListener2Login implements View.OnClickListener {
    public final LoginFragment owner;

    public ActionClickListener2Login(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.showWishlistEmpty();
    }
}
