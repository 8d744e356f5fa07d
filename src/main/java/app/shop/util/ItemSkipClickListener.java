/*
 * On every click, invokes the toolbar host's actions.onCartClick with no arguments or checks.
 */
package app.shop.util;

import android.view.View;

public final class ItemSkipClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemSkipClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onCartClick();
    }
}
