/*
 * Click handler that calls refreshHome on AddressListFragment's listener, looked up when the click
 * happens.
 */
package app.shop.ui;

import android.view.View;

public final class ShowDetailsClickListener implements View.OnClickListener {
    public final AddressListFragment owner;

    @Override
    public final void onClick(View view) {
        owner.listener.refreshHome();
    }

    public ShowDetailsClickListener(AddressListFragment profileFragment) {
        owner = profileFragment;
    }
}
