/*
 * Forwards a click on its view to the host ToolbarController's actions object by calling
 * onWishlistClick.
 */
package app.shop.util;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final ToolbarController host;

    @Override
    public final void onClick(View v) {
        this.host.actions.onWishlistClick();
    }

    public RetryClickListener(final ToolbarController host) {
        super();
        this.host = host;
    }
}
