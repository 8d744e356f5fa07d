/*
 * Forwards a tap on a drawer entry to the drawer: when the adapter has a listener, it is cast to
 * NavigationDrawer and handleItemClick receives the menu item bound at construction.
 */
package app.shop.adapter;

import android.view.View;

import app.drawer.NavigationDrawer;
import app.model.MenuItem2;

public final class ButtonItemClickListener implements View.OnClickListener {
    public final DrawerAdapter adapter;
    public final MenuItem2 item;

    public ButtonItemClickListener(DrawerAdapter drawerAdapter, MenuItem2 menuItem2) {
        this.adapter = drawerAdapter;
        this.item = menuItem2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DrawerAdapter drawerAdapter = this.adapter;
        MenuItem2 menuItem2 = this.item;
        // With no listener set, the tap does nothing.
        if (drawerAdapter.listener != null) {
            ((NavigationDrawer) drawerAdapter.listener).handleItemClick(menuItem2);
        }
    }
}
