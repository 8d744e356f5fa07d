/*
 * Applies a product search response to the fragment held by a ProductHolder: it appends the
 * products, refreshes the adapter, stores and displays the total count, and shows the empty state
 * when nothing is loaded and the list is finished.
 */
package app.shop.ui;

import app.catalog.model2.SearchResult;
import retrofit2.Response;

public final class ProductsLoadedRunnable implements Runnable {
    public final ProductsOverviewFragment.ProductHolder holder;
    public final Response result;

    public ProductsLoadedRunnable(ProductsOverviewFragment.ProductHolder productsCallback, Response response) {
        this.holder = productsCallback;
        this.result = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProductsOverviewFragment.ProductHolder productsCallback = this.holder;
        Response response = this.result;
        // Expects response.body() to be a non-null SearchResult; the body is read twice, once for
        // the products and once for the total.
        productsCallback.fragment.loadedProducts.addAll(((SearchResult) response.body()).getProducts());
        productsCallback.fragment.productsAdapter.notifyDataSetChanged();
        productsCallback.fragment.totalItemsCount = ((SearchResult) response.body()).getNumberOfProducts();
        ProductsOverviewFragment orderListFragment = productsCallback.fragment;
        orderListFragment.updateItemCount(orderListFragment.totalItemsCount);
        // The empty state needs both an empty loaded list and isProductsListFinished set.
        if (productsCallback.fragment.loadedProducts.isEmpty()) {
            ProductsOverviewFragment emptyFragment = productsCallback.fragment;
            if (emptyFragment.isProductsListFinished) {
                emptyFragment.showEmptyState(true);
            }
        }
    }
}
