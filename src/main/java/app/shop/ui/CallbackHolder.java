package app.shop.ui;

import app.shop.util.SearchBarView;

/**
 * Exposes the order list fragment as the search bar's filter callback.
 */
public final class CallbackHolder implements SearchBarView.SearchBarFilterCallback {

    public final OrderListFragment fragment;

    public CallbackHolder(OrderListFragment fragment) {
        this.fragment = fragment;
    }
}
