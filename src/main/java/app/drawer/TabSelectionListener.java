/*
 * Refills the drawer's menu list when a tab is chosen: tab 0 loads the owner's primary items and
 * any other tab its secondary items, each passed with the owner's current selection id and type.
 */
package app.drawer;

import app.shop.adapter.MenuAdapter;

import com.google.android.material.tabs.TabLayout;

public class TabSelectionListener
        implements TabLayout.OnTabSelectedListener {

    public final NavigationDrawer owner;
    public final MenuAdapter handler;

    public TabSelectionListener(NavigationDrawer owner, MenuAdapter handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The owner's fields are read at the moment of selection, so changes to its item lists
        // show up on the next tab switch.
        if (tab.getPosition() == 0)
            handler.updateItems(owner.primaryItems, owner.selectedId, owner.selectedType);
        else
            handler.updateItems(owner.secondaryItems, owner.selectedId, owner.selectedType);
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
    /**
     * Reselecting the current tab does nothing, so its list is not reloaded.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

}
