package app.shop.ui;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    public final WebViewFragment owner;

    @Override
    public final void onClick(View view) {
        // The back button closes the web view through the host.
        this.owner.callbacks.navigateBack();
    }

    public FilterClickListener(WebViewFragment owner) {
        this.owner = owner;
    }
}
