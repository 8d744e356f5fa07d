/*
 * Search bar callback whose action opens search through the home fragment's callbacks object.
 */
package app.shop.ui;

import app.shop.util.SearchBarView;

public final class RefreshCallback implements SearchBarView.SearchBarCallback {

    public final HomeFragment host;

    @Override
    public final void onAction() {
        this.host.callbacks.openSearch();
    }

    public RefreshCallback(HomeFragment host) {
        this.host = host;
    }
}
