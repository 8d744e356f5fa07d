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

    /**
     * Appends a sort/filter search response, refreshes the list, then shows brand name and product
     * count. response.body() must be non-null. The empty view appears only if the list is still
     * empty after appending and canShowEmptyView is set.
     */
    @Override
    public final void run() {
        ProductsOverviewFragment.SortFilterTask task = this.task;
        Response<SearchResult> response = this.response;
        task.this$0.products.addAll(response.body().getProducts());
        task.this$0.adapter.notifyDataSetChanged();
        task.this$0.brandName = response.body().getBrandName();
        task.this$0.numberOfProducts = response.body().getNumberOfProducts();
        ProductsOverviewFragment fragment = task.this$0;
        fragment.showBrandName(fragment.brandName);
        ProductsOverviewFragment fragment1 = task.this$0;
        fragment1.showNumberOfProducts(fragment1.numberOfProducts);
        if (task.this$0.products.isEmpty()) {
            ProductsOverviewFragment fragment2 = task.this$0;
            if (fragment2.canShowEmptyView) {
                fragment2.setEmptyViewVisible(true);
            }
        }
    }
}
