/*
 * Reports a tap to the owning BottomNavigationBar's listener as selecting the SEARCH tab, casting
 * the listener to MainNavigationListener on each click.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class SearchClickListener implements View.OnClickListener {
    public final BottomNavigationBar owner;

    @Override
    public final void onClick(View v) {
        ((MainNavigationListener) owner.listener).onItemSelected(BottomNavigationBar.Tab.SEARCH);
    }

    public SearchClickListener(BottomNavigationBar owner) {
        this.owner = owner;
    }
}
