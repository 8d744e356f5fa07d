/*
 * Reports the shopping cart tab as selected to the bottom navigation bar's listener, which the
 * cast requires to be a MainNavigationListener.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class ShoppingCartClickListener implements View.OnClickListener
{
    public final BottomNavigationBar host;

    public ShoppingCartClickListener(BottomNavigationBar bottomNavigationBar)
    {
        host = bottomNavigationBar;
    }

    @Override
    public final void onClick(View view)
    {
        ((MainNavigationListener) host.listener).onItemSelected(BottomNavigationBar.Tab.SHOPPING_CART);
    }
}
