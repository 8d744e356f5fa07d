/*
 * Task that takes an item off the end of the products fragment's loaded list and tells the adapter
 * about the removal.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveItemRunnable implements Runnable {

    public final ProductsOverviewFragment.ProductHolder holder;

    public RemoveItemRunnable(ProductsOverviewFragment.ProductHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        CommonUtils.removeFromEnd(this.holder.fragment.loadedProducts, -1);
        // The position is the list size read after the removal, which is the old last index when
        // one item has been taken off the end.
        this.holder.fragment.productsAdapter.notifyItemRemoved(this.holder.fragment.loadedProducts.size());
    }
}
