/*
 * Click listener whose only effect is calling onShareClick on the ToolbarController's actions
 * field.
 */
package app.shop.util;

import android.view.View;

public final class ItemFollowClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemFollowClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onShareClick();
    }
}
