/*
 * Appends a null entry to the overview's loaded products and reports an insert at the last index;
 * with 10 items, the null lands at index 10.
 */
package app.shop.ui;

/**
 * Bound controller runnable for {@link ProductsOverviewFragment}
 */
public final class LoadMoreRunnable implements Runnable {

    public final ProductsOverviewFragment owner;

    public LoadMoreRunnable(ProductsOverviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.loadedProducts.add(null);
        owner.productsAdapter.notifyItemInserted(owner.loadedProducts.size() - 1);
    }
}
