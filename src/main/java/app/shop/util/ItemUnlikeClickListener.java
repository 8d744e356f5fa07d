/*
 * Forwards every click to the toolbar host's actions.onMenuClick, with no state beyond the host.
 */
package app.shop.util;

import android.view.View;

public final class ItemUnlikeClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemUnlikeClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onMenuClick();
    }
}
