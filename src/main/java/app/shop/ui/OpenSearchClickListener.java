/*
 * Click handler that calls showSplash on the owning FilterBottomFragment's callback, looked up at
 * click time.
 */
package app.shop.ui;

import android.view.View;

public final class OpenSearchClickListener implements View.OnClickListener {
    public final FilterBottomFragment owner;

    @Override
    public final void onClick(View view) {
        owner.callback.showSplash();
    }

    public OpenSearchClickListener(FilterBottomFragment filterBottomFragment) {
        owner = filterBottomFragment;
    }
}
