/*
 * Forwards a click to the bottom bar's listener as a PROFILE tab selection; the cast throws
 * ClassCastException if that listener is another type.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class ProfileClickListener implements View.OnClickListener {

    public final BottomNavigationBar menu;

    @Override
    public final void onClick(final View pView) {
        ((MainNavigationListener)this.menu.listener).onItemSelected(BottomNavigationBar.Tab.PROFILE);
    }

    public ProfileClickListener(BottomNavigationBar menu) {
        this.menu = menu;
    }
}
