/*
 * Click listener that forwards any click to the owning AddressListFragment's listener by calling
 * hideHomeLoading, whichever view was clicked.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickDelegate implements View.OnClickListener {
    public final AddressListFragment owner;

    public ActionClickDelegate(AddressListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.hideHomeLoading();
    }
}
