/*
 * On click, calls onAction on the search bar host's callback; the view that was clicked is not
 * used.
 */
package app.shop.util;

import android.view.View;

public final class ItemRetryClickListener implements View.OnClickListener {

    public final SearchBarView host;

    public ItemRetryClickListener(SearchBarView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.callback.onAction();
    }
}
