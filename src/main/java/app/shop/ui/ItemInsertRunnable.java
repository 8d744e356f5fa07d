/*
 * Appends a null placeholder to the fragment's loadedProducts and tells its adapter one item was
 * inserted at the new last index.
 */
package app.shop.ui;

public final class ItemInsertRunnable implements Runnable {
    public final ProductsOverviewFragment host;

    public ItemInsertRunnable(ProductsOverviewFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loadedProducts.add(null);
        host.productsAdapter.notifyItemInserted(host.loadedProducts.size() - 1);
    }
}
