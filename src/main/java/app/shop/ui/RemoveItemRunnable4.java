/*
 * Runnable that trims the overview fragment's loaded products with CommonUtils.removeFromEnd, then
 * tells the adapter that the item at the new list size was removed. That position is right for one
 * item dropped from the end: for example, 10 items become 9 and position 9 is notified.
 */
package app.shop.ui;
import app.common.CommonUtils;
import app.shop.ui.ProductsOverviewFragment.SortFilterTask;


public final class RemoveItemRunnable4 implements Runnable {

    public final SortFilterTask task;

    @Override
    public final void run() {
        SortFilterTask orderListFragment = this.task;
        CommonUtils.removeFromEnd(orderListFragment.fragment.loadedProducts, -1);
        orderListFragment.fragment.productsAdapter.notifyItemRemoved(
                orderListFragment.fragment.loadedProducts.size()
        );
    }

    public RemoveItemRunnable4(final SortFilterTask orderListFragment) {
        super();
        this.task = orderListFragment;
    }

}
