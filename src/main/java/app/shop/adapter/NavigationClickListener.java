/*
 * Handles taps on drawer button entries according to the button's type. The type with ordinal 0
 * goes back one menu level, ordinal 1 closes the drawer, and any other type does nothing.
 */
package app.shop.adapter;

import android.view.View;

import app.drawer.NavigationDrawer;
import app.model.ButtonMenuItem;

public final class NavigationClickListener implements View.OnClickListener {
    public final DrawerAdapter adapter;
    public final ButtonMenuItem item;

    public NavigationClickListener(DrawerAdapter drawerAdapter, ButtonMenuItem buttonMenuItem) {
        this.adapter = drawerAdapter;
        this.item = buttonMenuItem;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DrawerAdapter drawerAdapter = this.adapter;
        ButtonMenuItem buttonMenuItem = this.item;
        if (drawerAdapter.listener != null) {
            ButtonMenuItem.ButtonType buttonType = buttonMenuItem.getButtonType();
            NavigationDrawer navigationDrawer = (NavigationDrawer) drawerAdapter.listener;
            // Taps are ignored while the drawer is animating, so a second tap cannot start another
            // pop or slide during one.
            if (!navigationDrawer.animating) {
                int ordinal = buttonType.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        navigationDrawer.closeDrawer();
                        return;
                    }
                    return;
                }
                // pop drops the current menu and peek reads the menu below without removing it;
                // that menu is then slid into view with the flag true.
                navigationDrawer.menuStack.pop();
                navigationDrawer.animateSlide(navigationDrawer.menuStack.peek(), true);
            }
        }
    }
}
