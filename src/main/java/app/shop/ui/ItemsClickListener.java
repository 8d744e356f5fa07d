/*
 * Click handler that loads wishlist products for a fixed list of product ids and a limit, both
 * captured when the listener is built.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class ItemsClickListener implements View.OnClickListener {
    public final WishlistFragment fragment;
    public final Context context;
    public final ArrayList productIds;
    public final int limit;

    public ItemsClickListener(WishlistFragment wishlistFragment, Context context, ArrayList productIds, int limit) {
        this.fragment = wishlistFragment;
        this.context = context;
        this.productIds = productIds;
        this.limit = limit;
    }

    @Override
    public final void onClick(View view) {
        // The stored list reference is passed on at click time, so changes made to that list after
        // construction are seen by the load.
        this.fragment.loadWishlistProducts(this.context, this.productIds, this.limit);
    }
}
