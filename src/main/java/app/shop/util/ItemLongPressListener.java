/*
 * Long-press listener that calls onActionClick on the toolbar host's actionListener.
 */
package app.shop.util;

import android.view.View;

public final class ItemLongPressListener implements View.OnLongClickListener {

    public final ToolbarController host;

    public ItemLongPressListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View v) {
        host.actionListener.onActionClick();
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click for the same touch.
        return true;
    }
}
