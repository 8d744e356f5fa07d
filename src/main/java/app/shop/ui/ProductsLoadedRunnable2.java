package app.shop.ui;

import app.catalog.model2.SearchResult;

public final class ProductsLoadedRunnable2 implements Runnable {
    public final OrderListFragment.ProductsLoadCallback holder;
    public final m.z response;

    public ProductsLoadedRunnable2(OrderListFragment.ProductsLoadCallback holder, m.z response) {
        this.holder = holder;
        this.response = response;
    }

    @Override
    public final void run() {
        OrderListFragment.ProductsLoadCallback h = holder;
        m.z r = response;
        // Products are appended to the existing list rather than replacing it.
        h.outer.products.addAll(((SearchResult) r.b).getProducts());
        h.outer.productAdapter.notifyDataSetChanged();
        h.outer.categoryName = ((SearchResult) r.b).getCategoryName();
        h.outer.numberOfProducts = ((SearchResult) r.b).getNumberOfProducts();
        // Title and count are updated from the fields just assigned.
        h.outer.updateTitle(h.outer.categoryName);
        h.outer.updateItemCount(h.outer.numberOfProducts);
        // The empty state appears only when the whole list is still empty and the fragment allows
        // it.
        if (h.outer.products.isEmpty() && h.outer.emptyStateAllowed) {
            h.outer.showEmptyState(true);
        }
    }

}
