package app.shop.util;

import android.view.View;

public final class RefreshClickListener2 implements View.OnClickListener {

    public final ToolbarController host;

    @Override
    public final void onClick(View v) {
        // The TOPBAR_27 share icon is driven by the host's ActionListener.
        this.host.actionListener.onActionClick();
    }

    public RefreshClickListener2(final ToolbarController host) {
        this.host = host;
    }
}
