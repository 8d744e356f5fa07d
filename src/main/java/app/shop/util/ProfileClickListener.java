package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class ProfileClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    /**
     * menu.listener must implement MainNavigationListener; any other type makes the cast throw on
     * click.
     */
    @Override
    public final void onClick(final View pView) {
        ((MainNavigationListener)this.menu.listener).onItemSelected(ProfileMenu.ProfileMenuItem.PROFILE);
    }

    public ProfileClickListener(ProfileMenu menu) {
        this.menu = menu;
    }
}
