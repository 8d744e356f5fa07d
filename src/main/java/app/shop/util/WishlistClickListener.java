package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

/**
 * On click, host.listener must be a MainNavigationListener or the cast throws ClassCastException.
 */
public final class WishlistClickListener implements View.OnClickListener {

    public final ProfileMenu host;

    public WishlistClickListener(ProfileMenu host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((MainNavigationListener) host.listener).onItemSelected(ProfileMenu.ProfileMenuItem.WISHLIST);
    }
}
