/*
 * Handles ordinary clicks by calling onActionClick on the toolbar host's actionListener, not on
 * its actions object.
 */
package app.shop.util;

import android.view.View;

public final class ItemLongClickDismissListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemLongClickDismissListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actionListener.onActionClick();
    }
}
