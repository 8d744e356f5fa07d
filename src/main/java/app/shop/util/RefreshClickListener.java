/*
 * Forwards a click to the toolbar controller's actions handler as onBackClick; the clicked view is
 * not read.
 */
package app.shop.util;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener
{
    public final ToolbarController host;

    public RefreshClickListener(ToolbarController toolbarController)
    {
        host = toolbarController;
    }

    @Override
    public final void onClick(View view)
    {
        host.actions.onBackClick();
    }
}
