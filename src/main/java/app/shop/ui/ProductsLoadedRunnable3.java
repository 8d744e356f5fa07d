/*
 * Applies one page of search results to the products overview. It appends the products, refreshes
 * the adapter, and stores the brand name and total count. It then updates the title and count
 * shown.
 */
package app.shop.ui;

import app.catalog.model2.SearchResult;

import retrofit2.Response;

public final class ProductsLoadedRunnable3 implements Runnable {
    public final ProductsOverviewFragment.SortFilterTask task;
    public final Response<SearchResult> response;

    public ProductsLoadedRunnable3(ProductsOverviewFragment.SortFilterTask sortFilterTask, Response<SearchResult> response) {
        this.task = sortFilterTask;
        this.response = response;
    }

    @Override
    public final void run() {
        ProductsOverviewFragment.SortFilterTask task = this.task;
        Response<SearchResult> response = this.response;
        // Products are appended rather than replaced, so pages loaded earlier stay in the list.
        task.fragment.loadedProducts.addAll(response.body().getProducts());
        task.fragment.productsAdapter.notifyDataSetChanged();
        task.fragment.loadedBrandName = response.body().getBrandName();
        task.fragment.totalItemsCount = response.body().getNumberOfProducts();
        ProductsOverviewFragment fragment = task.fragment;
        fragment.updateTitle(fragment.loadedBrandName);
        ProductsOverviewFragment fragment1 = task.fragment;
        fragment1.updateItemCount(fragment1.totalItemsCount);
        // The empty state needs two things: no products loaded at all, and the fragment marking
        // the list as finished. An empty list that is not yet finished shows nothing.
        if (task.fragment.loadedProducts.isEmpty()) {
            ProductsOverviewFragment fragment2 = task.fragment;
            if (fragment2.isProductsListFinished) {
                fragment2.showEmptyState(true);
            }
        }
    }
}
