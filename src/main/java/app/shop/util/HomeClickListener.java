/*
 * Reports a click on the home item to the owning bar's listener as Tab.HOME, which requires that
 * listener to be a MainNavigationListener.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class HomeClickListener implements View.OnClickListener{

    public final BottomNavigationBar owner;

    public HomeClickListener(BottomNavigationBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ((MainNavigationListener)this.owner.listener).onItemSelected(BottomNavigationBar.Tab.HOME);
    }
}
