/*
 * Click listener that calls showSplash on the owning FilterBottomFragment's callback whenever the
 * view it is attached to is clicked.
 */
package app.shop.ui;

import android.view.View;

public final class ItemClickDelegate implements View.OnClickListener {
    public final FilterBottomFragment owner;

    public ItemClickDelegate(FilterBottomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.callback.showSplash();
    }
}
