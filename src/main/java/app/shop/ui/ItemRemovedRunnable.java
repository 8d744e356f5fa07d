package app.shop.ui;

import app.common.CommonUtils;

/**
 * Shrinks the loaded product list and then notifies removal at the new size. If the list shrank by
 * one at its end, that is the old last index; for example, 5 items become 4 and position 4 is
 * notified.
 */
public final class ItemRemovedRunnable implements Runnable {
    public final OrderListFragment.ProductRemovedCallback holder;

    @Override
    public final void run() {
        OrderListFragment.ProductRemovedCallback obj = this.holder;
        CommonUtils.adjustForRemoval(obj.fragment.loadedProducts, -1);
        OrderListFragment f = obj.fragment;
        f.productsAdapter.notifyItemRemoved(f.loadedProducts.size());
    }

    public ItemRemovedRunnable(OrderListFragment.ProductRemovedCallback holder) {
        this.holder = holder;
    }
}
