/*
 * Handles a tap on an order row. It looks up the row's order by adapter position and shows a close
 * dialog if that order is not available. Otherwise it passes the order's numeric id to openProduct
 * on the listener of the adapter's presenter, which must be an OrderDetailsFragment2.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.AddressMarker;
import app.shop.ui.OrderDetailsFragment2;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class AvailableItemClickListener implements View.OnClickListener {
    public final OrderOverviewAdapter.OrderOverviewViewHolder holder;

    public AvailableItemClickListener(OrderOverviewAdapter.OrderOverviewViewHolder orderOverviewViewHolder) {
        this.holder = orderOverviewViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        OrderOverviewAdapter.OrderOverviewViewHolder orderOverviewViewHolder = this.holder;
        // -1 is RecyclerView.NO_POSITION, which is returned while the holder is being removed or
        // the adapter data is changing, so the tap is ignored instead of indexing the list with
        // it.
        if (orderOverviewViewHolder.getAdapterPosition() != -1) {
            if (!orderOverviewViewHolder.adapter.orders.get(orderOverviewViewHolder.getAdapterPosition()).isAvailable()) {
                ShopUtils.buildCloseDialog(orderOverviewViewHolder.adapter.context, ShopUtils.getText(R.string.product_not_available)).show();
                return;
            }
            OrderOverviewAdapter orderOverviewAdapter = orderOverviewViewHolder.adapter;
            AddressMarker presenter = orderOverviewAdapter.presenter;
            long id = orderOverviewAdapter.orders.get(orderOverviewViewHolder.getAdapterPosition()).getId();
            ((OrderDetailsFragment2) presenter).listener.openProduct(id);
        }
    }
}
