/*
 * Appends a loading placeholder to the fragment's product list and tells the adapter about the new
 * row.
 */
package app.shop.ui;

public final class AddLoadingRunnable implements Runnable {
    public final ProductsOverviewFragment holder;

    @Override
    public final void run() {
        // a null item stands for the loading row
        this.holder.loadedProducts.add(null);
        // size() - 1 is the index of the null just added. For example, 10 products become 11 items
        // and position 10 is reported.
        this.holder.productsAdapter.notifyItemInserted(this.holder.loadedProducts.size() - 1);
    }

    public AddLoadingRunnable(ProductsOverviewFragment holder) {
        this.holder = holder;
    }
}
