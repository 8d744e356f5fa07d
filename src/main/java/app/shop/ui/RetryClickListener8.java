/*
 * Click listener that forwards any click to the owning WishlistFragment's onCartClick, ignoring
 * which view was clicked.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener8 implements View.OnClickListener {

    public final WishlistFragment owner;

    public RetryClickListener8(WishlistFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onCartClick();
    }
}
