/*
 * Delegates every click to the ToolbarController's actions.onMenuClick, holding only the host
 * reference given at construction.
 */
package app.shop.util;

import android.view.View;

public final class ItemDownloadClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemDownloadClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onMenuClick();
    }
}
