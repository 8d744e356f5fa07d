package app.shop.ui;

/**
 * Bound controller runnable for {@link OrderListFragment}
 */
public final class LoadMoreRunnable implements Runnable {

    public final OrderListFragment owner;

    public LoadMoreRunnable(OrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A null entry is appended at the end, so the adapter must accept a null item in the last
        // position.
        owner.loadedProducts.add(null);
        owner.productsAdapter.notifyItemInserted(owner.loadedProducts.size() - 1);
    }
}
