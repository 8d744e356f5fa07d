/*
 * Sends each click to onWishlistClick on the host toolbar's actions, reading the actions field at
 * click time rather than at construction.
 */
package app.shop.util;

import android.view.View;

public final class ItemHeaderClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemHeaderClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onWishlistClick();
    }
}
