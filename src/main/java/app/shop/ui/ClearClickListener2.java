/*
 * Forwards a click to the login fragment's listener by calling its hideWishlist method.
 */
package app.shop.ui;

import android.view.View;

public final class ClearClickListener2 implements View.OnClickListener {
    public final LoginFragment host;

    public ClearClickListener2(LoginFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.listener.hideWishlist();
    }

}
