package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.CartAdapter;

/**
 * Toggles the row's product in the cart database, then pushes the new count and total out.
 */
public final class FavoriteToggleClickListener implements View.OnClickListener {
    public final CartAdapter.BaseViewHolder holder;

    public FavoriteToggleClickListener(CartAdapter.BaseViewHolder baseViewHolder) {
        this.holder = baseViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Product product;
        CartAdapter.BaseViewHolder baseViewHolder = this.holder;
        CartAdapter overviewAdapter = baseViewHolder.adapter;
        GroupMarker groupMarker = overviewAdapter.wishlist;
        product = overviewAdapter.items.get(baseViewHolder.getAdapterPosition());
        ProductsOverviewFragment orderListFragment = (ProductsOverviewFragment) groupMarker;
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
