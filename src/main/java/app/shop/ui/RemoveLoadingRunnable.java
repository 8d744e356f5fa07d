package app.shop.ui;

import app.common.CommonUtils;

public final class RemoveLoadingRunnable implements Runnable {
    public final OrderListFragment.LoadingHolder holder;

    @Override
    public final void run() {
        CommonUtils.removeAtOffsetFromEnd(this.holder.this$0.items, -1);
        OrderListFragment fragment = this.holder.this$0;
        // After the last row is removed, the new size equals that row's old index. For example, 5
        // rows give removed position 4.
        fragment.adapter.notifyItemRemoved(fragment.items.size());
    }

    public RemoveLoadingRunnable(OrderListFragment.LoadingHolder holder) {
        this.holder = holder;
    }
}
