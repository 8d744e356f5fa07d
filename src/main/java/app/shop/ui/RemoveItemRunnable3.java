/*
 * Calls removeFromEnd on the wishlist's products with -1, then tells the adapter an item was
 * removed.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveItemRunnable3 implements Runnable {
    public final WishlistFragment.ProductListTask task;

    public RemoveItemRunnable3(WishlistFragment.ProductListTask productListTask) {
        this.task = productListTask;
    }

    @Override
    public final void run() {
        CommonUtils.removeFromEnd(task.fragment.products, -1);
        WishlistFragment fragment = task.fragment;
        // The removal is reported at the list's size after the call, which is the index just past
        // its current last element.
        fragment.adapter.notifyItemRemoved(fragment.products.size());
    }
}
