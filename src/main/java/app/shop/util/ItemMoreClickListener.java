/*
 * Click listener that hands each click to onMenuClick on the ToolbarController's actions field.
 */
package app.shop.util;

import android.view.View;

public final class ItemMoreClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemMoreClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onMenuClick();
    }
}
