/*
 * Turns each click on its view into a call to onBackClick on the ToolbarController's actions
 * object.
 */
package app.shop.util;

import android.view.View;

public final class ItemSubscribeClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemSubscribeClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onBackClick();
    }
}
