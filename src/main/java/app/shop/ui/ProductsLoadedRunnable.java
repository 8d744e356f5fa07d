package app.shop.ui;

import app.catalog.model2.SearchResult;

public final class ProductsLoadedRunnable implements Runnable {
    public final OrderListFragment.ProductsCallback holder;
    public final m.z result;

    public ProductsLoadedRunnable(OrderListFragment.ProductsCallback productsCallback, m.z response) {
        this.holder = productsCallback;
        this.result = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OrderListFragment.ProductsCallback productsCallback = this.holder;
        m.z response = this.result;
        productsCallback.fragment.loadedProducts.addAll(((SearchResult) response.b).getProducts());
        productsCallback.fragment.productsAdapter.notifyDataSetChanged();
        productsCallback.fragment.totalItemsCount = ((SearchResult) response.b).getNumberOfProducts();
        OrderListFragment orderListFragment = productsCallback.fragment;
        orderListFragment.updateItemCount(orderListFragment.totalItemsCount);
        if (productsCallback.fragment.loadedProducts.isEmpty()) {
            OrderListFragment emptyFragment = productsCallback.fragment;
            if (emptyFragment.isProductsListFinished) {
                emptyFragment.showEmptyState(true);
            }
        }
    }
}
