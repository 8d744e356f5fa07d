/*
 * Scroll listener that pages more wishlist products into the list as the user nears its end. Each
 * scroll compares the last visible position with the loaded size and, when close enough and no
 * load is running, requests up to 100 more products from the stored wishlist ids.
 */
package app.shop.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Objects;

public class ProductListScrollListener extends RecyclerView.OnScrollListener {
    public final WishlistFragment fragment;
    public final Context context;

    public ProductListScrollListener(WishlistFragment wishlistFragment, Context context) {
        this.fragment = wishlistFragment;
        this.context = context;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast assumes the RecyclerView uses a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int loadedListSize = this.fragment.loadedListSize;
        int position = linearLayoutManager.findLastVisibleItemPosition();
        // load the next page once the list is within 80 items of its end
        if (loadedListSize != 0 && loadedListSize < position + 80.0F) {
            WishlistFragment wishlistFragment = this.fragment;
            // No request starts while isLoading or isFinished is set, or when the wishlist store
            // holds no ids.
            if (!wishlistFragment.isLoading && !wishlistFragment.isFinished && wishlistFragment.wishlistDb.getWishlistCount() > 0) {
                WishlistFragment wishlistFragment2 = this.fragment;
                wishlistFragment2.loadWishlistProducts(context, WishlistFragment.getIdsMissingFrom(wishlistFragment2, wishlistFragment2.wishlistDb.getWishlistIds(), (ArrayList) this.fragment.products.stream().filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new))), 100);
            }
        }
    }
}
