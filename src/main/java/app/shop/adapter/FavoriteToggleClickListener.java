/*
 * Toggles the tapped product's wishlist membership in the fragment's cart database: a product
 * already present is removed by id, and an absent one is added. It then pushes the new wishlist
 * count and cart quantity to both the fragment's toolbar and its listener. Last, it notifies the
 * adapter that the row changed, so the row is bound again with the new state.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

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
        if (baseViewHolder.getAdapterPosition() == -1) {
            return;
        }
        product = overviewAdapter.items.get(baseViewHolder.getAdapterPosition());
        ProductsOverviewFragment orderListFragment = (ProductsOverviewFragment) groupMarker;
        // The adapter's wishlist callback must be a ProductsOverviewFragment, whose cartDatabase
        // holds the wishlist.
        if (orderListFragment.cartDatabase.hasWishlistProduct(product.getId())) {
            orderListFragment.cartDatabase.removeFromWishlist(product.getId());
        } else {
            orderListFragment.cartDatabase.addSimpleToWishlist(product);
        }
        orderListFragment.toolbar.setBadgeCounts(orderListFragment.cartDatabase.getWishlistCount(), orderListFragment.cartDatabase.getCartQuantity());
        orderListFragment.listener.showBadgeCounts(orderListFragment.cartDatabase.getWishlistCount(), orderListFragment.cartDatabase.getCartQuantity());
        // Rebinding only this row lets its bind code show the new wishlist state without redrawing
        // the whole list.
        baseViewHolder.adapter.notifyItemChanged(baseViewHolder.getAdapterPosition());
    }
}
