package app.shop.ui;

import android.view.View;

/**
 * Handles a click on "forgot password": the host opens the password reset screen.
 */
public final class RegistrationClickListener implements View.OnClickListener {
    public final LoginFragment owner;

    public RegistrationClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.hideWishlist();
    }
}
