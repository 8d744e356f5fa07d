package app.shop.ui;

import android.view.View;

/**
 * Back button of the sort screen: the host closes it without choosing.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final SortByFragment fragment;

    public MenuClickListener(SortByFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.hideError();
    }
}
