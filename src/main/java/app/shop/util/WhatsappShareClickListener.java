/*
 * On click, casts the bottom bar's listener to MainNavigationListener and selects one fixed
 * BottomNavigationBar.Tab constant. A listener of any other type makes the cast fail.
 */
package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

public final class WhatsappShareClickListener implements View.OnClickListener {

    public final BottomNavigationBar host;

    public WhatsappShareClickListener(BottomNavigationBar host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ((MainNavigationListener) host.listener).onItemSelected(BottomNavigationBar.Tab.WHATSAPP);
    }
}
