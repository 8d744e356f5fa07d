/*
 * Click handler that cancels the dialog listener's pending load; when that listener is null the
 * click does nothing.
 */
package app.shop.ui;

import android.view.View;

import app.callbacks.ImageLoader;

public final class DismissClickListener implements View.OnClickListener {
    public final SpinnerItemsDialog owner;

    public DismissClickListener(SpinnerItemsDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        ImageLoader loader = this.owner.listener;
        if (loader != null) {
            loader.cancelLoad();
        }
    }
}
