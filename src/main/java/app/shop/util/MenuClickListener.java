/*
 * Forwards a click to the bottom bar's listener, cast to MainNavigationListener, as a selection of
 * the MENU tab.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class MenuClickListener implements View.OnClickListener {

    public final BottomNavigationBar menu;

    @Override
    public final void onClick(final View pView) {
        ((MainNavigationListener)this.menu.listener).onItemSelected(BottomNavigationBar.Tab.MENU);
    }

    public MenuClickListener(BottomNavigationBar menu) {
        this.menu = menu;
    }
}
