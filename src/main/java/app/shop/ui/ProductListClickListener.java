/*
 * Click handler that passes the wishlist adapter's non-null items to the wishlist fragment to be
 * added to the cart.
 */
package app.shop.ui;

import android.view.View;

import app.shop.adapter.WishlistAdapter;
import app.catalog.model2.Product;

import java.util.ArrayList;

public final class ProductListClickListener implements View.OnClickListener {
    public final WishlistFragment fragment;

    public ProductListClickListener(WishlistFragment wishlistFragment) {
        this.fragment = wishlistFragment;
    }

    @Override
    public final void onClick(View view) {
        WishlistFragment wishlistFragment = this.fragment;
        WishlistAdapter wishlistAdapter = wishlistFragment.adapter;
        // Clicks before the adapter exists, or when it returns no list, do nothing.
        if (wishlistAdapter != null) {
            ArrayList<Product> nonNullItems = wishlistAdapter.getNonNullItems();
            if (nonNullItems != null) {
                wishlistFragment.addProductsToCart(nonNullItems);
            }
        }
    }
}
