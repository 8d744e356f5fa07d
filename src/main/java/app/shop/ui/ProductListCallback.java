/*
 * Wraps the products overview fragment so it can be given to a search bar as its sort callback.
 */
package app.shop.ui;

import app.shop.util.SearchBarView;

public final class ProductListCallback implements SearchBarView.SearchBarSortCallback {
    public final ProductsOverviewFragment productList;

    public ProductListCallback(ProductsOverviewFragment productList) {
        this.productList = productList;
    }

}
