/*
 * Calls CommonUtils.removeFromEnd on the owner fragment's loadedProducts, then notifies the
 * adapter of a removal at the list's new size.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class NotifyItemRemovedRunnable implements Runnable {
    public final ProductsOverviewFragment.SelectionHolder owner;

    @Override
    public final void run() {
        CommonUtils.removeFromEnd(owner.fragment.loadedProducts, -1);
        // Example: if one item was removed from 10, the new size is 9, so position 9, the old last
        // slot, is notified.
        owner.fragment.productsAdapter.notifyItemRemoved(owner.fragment.loadedProducts.size());
    }

    public NotifyItemRemovedRunnable(ProductsOverviewFragment.SelectionHolder selectionHolder) {
        owner = selectionHolder;
    }
}
