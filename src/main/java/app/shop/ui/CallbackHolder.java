/*
 * Search bar filter callback that only stores the products overview fragment given to its
 * constructor.
 */
package app.shop.ui;

import app.shop.util.SearchBarView;

public final class CallbackHolder implements SearchBarView.SearchBarFilterCallback {

    public final ProductsOverviewFragment fragment;

    public CallbackHolder(ProductsOverviewFragment fragment) {
        this.fragment = fragment;
    }
}
