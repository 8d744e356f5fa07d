package app.shop.ui;

import app.common.CommonUtils;

public final class RemoveItemRunnable2 implements Runnable {
    public final OrderListFragment.ProductsRemoveCallback holder;

    public RemoveItemRunnable2(OrderListFragment.ProductsRemoveCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        OrderListFragment.ProductsRemoveCallback h = holder;
        CommonUtils.removeFromEnd(h.outer.products, -1);
        // The position is read after removal: removing the last of 5 items leaves size 4, which is
        // the removed index.
        h.outer.productAdapter.notifyItemRemoved(h.outer.products.size());
    }

}
