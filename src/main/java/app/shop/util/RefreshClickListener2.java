package app.shop.util;

import android.view.View;

public final class RefreshClickListener2 implements View.OnClickListener {

    public final ToolbarController host;

    @Override
    public final void onClick(View v) {
        // Forwards the click to onShareClick on the host's actions.
        this.host.actions.onShareClick();
    }

    public RefreshClickListener2(final ToolbarController host) {
        this.host = host;
    }
}
