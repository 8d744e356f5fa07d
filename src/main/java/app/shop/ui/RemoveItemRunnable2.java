/*
 * Removes an entry from the end of the loaded products list and tells the adapter which position
 * was removed.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveItemRunnable2 implements Runnable {
    public final ProductsOverviewFragment.ProductHolder holder;

    public RemoveItemRunnable2(ProductsOverviewFragment.ProductHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ProductsOverviewFragment.ProductHolder h = holder;
        CommonUtils.removeFromEnd(h.fragment.loadedProducts, -1);
        // If one item was removed from the end, the new size equals its old index; for example, 10
        // items become 9 and position 9 is reported.
        h.fragment.productsAdapter.notifyItemRemoved(h.fragment.loadedProducts.size());
    }

}
