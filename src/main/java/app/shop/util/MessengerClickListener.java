/*
 * Reports the bottom navigation bar's messenger tab as selected to the bar's listener, which the
 * cast requires to be a MainNavigationListener.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class MessengerClickListener implements View.OnClickListener
{
    public final BottomNavigationBar host;

    public MessengerClickListener(BottomNavigationBar bottomNavigationBar)
    {
        host = bottomNavigationBar;
    }

    @Override
    public final void onClick(View view)
    {
        ((MainNavigationListener) host.listener).onItemSelected(BottomNavigationBar.Tab.FACEBOOK_MESSENGER);
    }
}
