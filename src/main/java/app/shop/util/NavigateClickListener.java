/*
 * Opens the messages page whose id AppSettings supplies, through the callbacks of the toolbar
 * controller's message listener, which must be a HomeFragment.
 */
package app.shop.util;

import android.view.View;

import app.shop.ui.HomeFragment;

public final class NavigateClickListener implements View.OnClickListener
{
    public final ToolbarController host;

    public NavigateClickListener(ToolbarController toolbarController)
    {
        host = toolbarController;
    }

    @Override
    public final void onClick(View view)
    {
        ((HomeFragment) host.messageListener).callbacks.openPage(AppSettings.getPageIdMessages2());
    }
}
