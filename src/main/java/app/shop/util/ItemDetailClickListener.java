/*
 * Click listener bound to a ToolbarController; each click invokes actions.onWishlistClick on that
 * host, whatever view it is attached to.
 */
package app.shop.util;

import android.view.View;

public final class ItemDetailClickListener implements View.OnClickListener {

    public final ToolbarController host;

    public ItemDetailClickListener(ToolbarController host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onWishlistClick();
    }
}
