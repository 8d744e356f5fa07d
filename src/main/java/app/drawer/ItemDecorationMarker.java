package app.drawer;

import app.config.model.MenuItem2;

/**
 * Host of the navigation drawer (MainActivity): told which menu entry the user picked.
 */
public interface ItemDecorationMarker {
    boolean onNavigationItemSelected(long navDrawerId, MenuItem2 item);
}
