/*
 * Forwards a tap on a menu category entry to the drawer: if the adapter has a listener, it is cast
 * to NavigationDrawer and handleItemClick receives the category item.
 */
package app.shop.adapter;

import android.view.View;

import app.drawer.NavigationDrawer;
import app.model.MenuCategoryItem;

public final class OptionButtonClickListener implements View.OnClickListener {
    public final MenuAdapter adapter;
    public final MenuCategoryItem item;

    public OptionButtonClickListener(MenuAdapter menuAdapter, MenuCategoryItem menuCategoryItem) {
        this.adapter = menuAdapter;
        this.item = menuCategoryItem;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MenuAdapter menuAdapter = this.adapter;
        MenuCategoryItem menuCategoryItem = this.item;
        // Without a listener, the tap is ignored.
        if (menuAdapter.listener != null) {
            ((NavigationDrawer) menuAdapter.listener).handleItemClick(menuCategoryItem);
        }
    }
}
