/*
 * Click handler that asks the link fragment's listener to navigate back; the listener is read at
 * click time and must be set by then.
 */
package app.shop.ui;

import android.view.View;

public final class ConfirmOrderClickListener implements View.OnClickListener {
    public final LinkFragment fragment;

    public ConfirmOrderClickListener(LinkFragment paymentDetailsFragment) {
        this.fragment = paymentDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.listener.navigateBack();
    }
}
