package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.callbacks.GroupMarker;
import app.shop.ui.OrderListFragment;

/**
 * Toggles the row's product in the cart database, then pushes the new count and total out.
 */
public final class FavoriteToggleClickListener implements View.OnClickListener {
    public final OverviewAdapter.BaseViewHolder holder;

    public FavoriteToggleClickListener(OverviewAdapter.BaseViewHolder baseViewHolder) {
        this.holder = baseViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Product product;
        OverviewAdapter.BaseViewHolder baseViewHolder = this.holder;
        OverviewAdapter overviewAdapter = baseViewHolder.adapter;
        GroupMarker groupMarker = overviewAdapter.wishlist;
        product = overviewAdapter.items.get(baseViewHolder.getAdapterPosition());
        OrderListFragment orderListFragment = (OrderListFragment) groupMarker;
        // The toggle is keyed on product id: a present id is removed, an absent one adds the
        // product.
        if (orderListFragment.cartDatabase.hasItem(product.getId())) {
            orderListFragment.cartDatabase.removeItem(product.getId());
        } else {
            orderListFragment.cartDatabase.addItem(product);
        }
        // Count and total are read after the change, so the badge and the listener both get the
        // updated values.
        orderListFragment.toolbar.updateBadge(orderListFragment.cartDatabase.getItemCount(), orderListFragment.cartDatabase.getTotal());
        orderListFragment.listener.onCartUpdated(orderListFragment.cartDatabase.getItemCount(), orderListFragment.cartDatabase.getTotal());
        // The row is rebound so it reflects the new membership.
        baseViewHolder.adapter.notifyItemChanged(baseViewHolder.getAdapterPosition());
    }
}
