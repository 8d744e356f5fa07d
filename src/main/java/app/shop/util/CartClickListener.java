/*
 * Forwards a click on the bound view to the toolbar controller's favorite listener through
 * onFavoriteClick; the clicked view itself is not read.
 */
package app.shop.util;

import android.view.View;

public final class CartClickListener implements View.OnClickListener
{
    public final ToolbarController host;

    public CartClickListener(ToolbarController toolbarController)
    {
        host = toolbarController;
    }

    @Override
    public final void onClick(View view)
    {
        host.favoriteListener.onFavoriteClick();
    }
}
