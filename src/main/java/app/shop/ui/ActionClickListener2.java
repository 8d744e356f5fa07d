package app.shop.ui;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {

    public final ProfileOwner host;

    public ActionClickListener2(final ProfileOwner host) {
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        // productHolder may be null; the click then does nothing.
        if (host.productHolder != null) {
            host.productHolder.shop.hideControls();
        }
    }
}
