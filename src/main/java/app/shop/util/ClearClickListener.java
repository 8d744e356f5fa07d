/*
 * Forwards a click to the toolbar controller's actions handler as onMenuClick; the clicked view is
 * not read.
 */
package app.shop.util;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener
{
    public final ToolbarController host;

    public ClearClickListener(ToolbarController toolbarController)
    {
        host = toolbarController;
    }

    @Override
    public final void onClick(View view)
    {
        host.actions.onMenuClick();
    }
}
