/*
 * Click listener that calls openCart on the owning WishlistFragment's listener whenever the view
 * it is attached to is clicked.
 */
package app.shop.ui;

import android.view.View;

public final class ViewClickDelegate implements View.OnClickListener {
    public final WishlistFragment owner;

    public ViewClickDelegate(WishlistFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.openCart();
    }
}
