/*
 * Click listener that calls navigateBack on the host ForgotPasswordFragment's listener, which must
 * be set when the click arrives.
 */
package app.shop.ui;

import android.view.View;

public final class DelegateClickListener implements View.OnClickListener {

    public final ForgotPasswordFragment host;

    public DelegateClickListener(final ForgotPasswordFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(final View view) {
        host.listener.navigateBack();
    }
}
