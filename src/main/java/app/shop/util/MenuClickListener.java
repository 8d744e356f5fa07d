package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class MenuClickListener implements View.OnClickListener {

    public final ProfileMenu menu;

    /**
     * This uses the same cast as the profile listener; a listener of another type throws on click.
     */
    @Override
    public final void onClick(final View pView) {
        ((MainNavigationListener)this.menu.listener).onItemSelected(ProfileMenu.ProfileMenuItem.MENU);
    }

    public MenuClickListener(ProfileMenu menu) {
        this.menu = menu;
    }
}
