package app.shop.util;

import android.view.View;

import app.handler.MainNavigationListener;

/**
 * Forwards a click on the chat entry to the owner's menu listener as CHAT.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final ProfileMenu owner;

    /**
     * owner.menuListener is read at each click and must implement MainNavigationListener.
     */
    @Override
    public final void onClick(View v) {
        ((MainNavigationListener) owner.menuListener).onMenuItemSelected(ProfileMenu.ProfileMenuItem.CHAT);
    }

    public ChatClickListener(ProfileMenu owner) {
        this.owner = owner;
    }
}
