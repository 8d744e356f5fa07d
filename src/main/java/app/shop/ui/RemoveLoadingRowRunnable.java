/*
 * Runs a CommonUtils.removeFromEnd call on the wishlist's products and reports a removal to its
 * adapter.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveLoadingRowRunnable implements Runnable {

    public final WishlistFragment.ProductListTask target;

    public RemoveLoadingRowRunnable(WishlistFragment.ProductListTask task) {

        this.target = task;
    }

    @Override
    public final void run() {

        CommonUtils.removeFromEnd(target.fragment.products, -1);
        // Reports the post-removal size as the position, which is the old last index when one
        // trailing entry was removed.
        target.fragment.adapter.notifyItemRemoved(target.fragment.products.size());
    }
}
