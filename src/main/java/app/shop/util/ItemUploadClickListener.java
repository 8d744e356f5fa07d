package app.shop.util;

import android.view.View;

/**
 * Forwards every click to the host's menu action; the clicked view is ignored.
 */
public final class ItemUploadClickListener implements View.OnClickListener {

    public final ListPresenter host;

    public ItemUploadClickListener(ListPresenter host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.actions.onMenuClick();
    }
}
