package app.shop.ui;

import android.view.View;

public final class FilterClickListener implements View.OnClickListener {
    public final WebViewFragment owner;

    @Override
    public final void onClick(View view) {
        // filterPanel must already exist on the owner when the button is clicked.
        this.owner.filterPanel.open();
    }

    public FilterClickListener(WebViewFragment owner) {
        this.owner = owner;
    }
}
