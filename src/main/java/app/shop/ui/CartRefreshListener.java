/*
 * Search bar action callback that asks the products overview fragment's listener to open search
 * whenever the bar's action fires.
 */
package app.shop.ui;

import app.shop.util.SearchBarView;

public final class CartRefreshListener implements SearchBarView.SearchBarCallback {
    public final ProductsOverviewFragment fragment;
    
    public CartRefreshListener(final ProductsOverviewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onAction() {
        this.fragment.listener.openSearch();
    }
}
