/*
 * Appends a null entry to loadedProducts and tells productsAdapter an item was inserted at the new
 * last position.
 */
package app.shop.ui;

public final class AddLoadingItemRunnable implements Runnable {

    public final ProductsOverviewFragment adapterOwner;

    public AddLoadingItemRunnable(ProductsOverviewFragment owner) {

        this.adapterOwner = owner;
    }

    @Override
    public final void run() {

        adapterOwner.loadedProducts.add(null);
        // After the add, size() - 1 is the new entry's index: 10 items grow to 11 and position 10
        // is reported.
        adapterOwner.productsAdapter.notifyItemInserted(adapterOwner.loadedProducts.size() - 1);
    }
}
