/*
 * On each click, selects the WISHLIST tab through the bottom bar's listener, which must be a
 * MainNavigationListener for the cast to succeed.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class WishlistClickListener implements View.OnClickListener {

    public final BottomNavigationBar host;

    public WishlistClickListener(BottomNavigationBar host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((MainNavigationListener) host.listener).onItemSelected(BottomNavigationBar.Tab.WISHLIST);
    }
}
