/*
 * Removes the trailing loading placeholder from the product list and tells the adapter which row
 * went.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveLoadingRunnable implements Runnable {
    public final ProductsOverviewFragment.ProductsLoadCallback holder;

    @Override
    public final void run() {
        CommonUtils.removeFromEnd(this.holder.fragment.loadedProducts, -1);
        ProductsOverviewFragment fragment = this.holder.fragment;
        // The size after removal is the index the last item had. For example, 11 items with the
        // placeholder at 10 drop to 10, and position 10 is reported.
        fragment.productsAdapter.notifyItemRemoved(fragment.loadedProducts.size());
    }

    public RemoveLoadingRunnable(ProductsOverviewFragment.ProductsLoadCallback holder) {
        this.holder = holder;
    }
}
