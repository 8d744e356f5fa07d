/*
 * Opens the order behind a tapped order history row, going through the listener of the adapter's
 * presenter, which must be an OrdersHistoryFragment.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.CategoryMarker;
import app.shop.ui.OrdersHistoryFragment;

/**
 * Passes the tapped order's string id to openOrder.
 */
public final class ItemRemoveClickListener implements View.OnClickListener {
    public final OrderHistoryAdapter.OrderViewHolder holder;

    public ItemRemoveClickListener(OrderHistoryAdapter.OrderViewHolder orderViewHolder) {
        this.holder = orderViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        OrderHistoryAdapter.OrderViewHolder orderViewHolder = this.holder;
        // Taps on a holder without an adapter position (-1) are ignored, so the orders list is
        // never indexed with -1.
        if (orderViewHolder.getAdapterPosition() != -1) {
            OrderHistoryAdapter orderHistoryAdapter = orderViewHolder.adapter;
            CategoryMarker presenter = orderHistoryAdapter.presenter;
            String id = orderHistoryAdapter.orders.get(orderViewHolder.getAdapterPosition()).getId();
            ((OrdersHistoryFragment) presenter).listener.openOrder(id);
        }
    }
}
