/*
 * Click handler that calls WishlistFragment.loadWishlistProducts with the context, list and
 * position given at construction. It keeps the list reference, so changes made to that list before
 * the click are seen.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public final class ItemsClickListener2 implements View.OnClickListener {
    public final WishlistFragment owner;
    public final Context context;
    public final ArrayList items;
    public final int position;

    @Override
    public final void onClick(View view) {
        owner.loadWishlistProducts(context, items, position);
    }

    public ItemsClickListener2(WishlistFragment wishlistFragment, Context context, ArrayList arrayList, int i) {
        owner = wishlistFragment;
        this.context = context;
        items = arrayList;
        position = i;
    }
}
