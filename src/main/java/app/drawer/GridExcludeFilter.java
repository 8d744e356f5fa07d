/*
 * Supplies the drawer's grid decoration with a divider filter: it asks the drawer adapter for each
 * position's view type and returns true, meaning skip the line, for any type other than 2.
 */
package app.drawer;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.adapter.DrawerAdapter;
import app.ui.recycler.ItemOffsetDecoration;

public class GridExcludeFilter implements ItemOffsetDecoration.ExcludeFilter {

    public final DrawerAdapter adapter;

    public GridExcludeFilter(NavigationDrawer owner, DrawerAdapter adapter) {
        this.adapter = adapter;
    }

    // only items of view type 2 get dividers
    @Override
    public boolean isBottomExcluded(int position, RecyclerView parent) {
        // Both directions use the same test, so an item gets either both of its divider lines or
        // neither, whichever way the decoration maps them.
        return adapter.getItemViewType(position) != 2;
    }

    @Override
    public boolean isEndExcluded(int position, RecyclerView parent) {
        return adapter.getItemViewType(position) != 2;
    }
}
