/*
 * Click listener that calls onCartClick on the toolbar host's actions and passes along nothing
 * from the clicked view.
 */
package app.shop.util;

import android.view.View;

public final class ItemCompareClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemCompareClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onCartClick();
    }
}
