/*
 * Applies a loaded page of product search results to the products overview. It appends the
 * products, refreshes the list, and updates the title and item count from the result.
 */
package app.shop.ui;

import app.catalog.model2.SearchResult;
import retrofit2.Response;

public final class ProductsLoadedRunnable2 implements Runnable {
    public final ProductsOverviewFragment.ProductsLoadCallback holder;
    public final Response response;

    public ProductsLoadedRunnable2(ProductsOverviewFragment.ProductsLoadCallback holder, Response response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public final void run() {
        ProductsOverviewFragment.ProductsLoadCallback h = holder;
        Response r = response;
        // The stored response body must be a non-null SearchResult. Products are appended, so
        // earlier pages stay in the list.
        h.fragment.loadedProducts.addAll(((SearchResult) r.body()).getProducts());
        h.fragment.productsAdapter.notifyDataSetChanged();
        h.fragment.toolbarTitle = ((SearchResult) r.body()).getCategoryName();
        h.fragment.totalItemsCount = ((SearchResult) r.body()).getNumberOfProducts();
        h.fragment.updateTitle(h.fragment.toolbarTitle);
        h.fragment.updateItemCount(h.fragment.totalItemsCount);
        // The empty state appears only when no products are loaded and the fragment marks the list
        // as finished; an empty page while loading is still under way keeps the list visible.
        if (h.fragment.loadedProducts.isEmpty() && h.fragment.isProductsListFinished) {
            h.fragment.showEmptyState(true);
        }
    }

}
