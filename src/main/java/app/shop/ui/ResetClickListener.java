/*
 * Click handler that passes PaymentConfirmationFragment's orderId, read at click time, to its
 * listener's showResultsQuery.
 */
package app.shop.ui;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final PaymentConfirmationFragment owner;

    @Override
    public final void onClick(View view) {
        owner.listener.showResultsQuery(owner.orderId);
    }

    public ResetClickListener(PaymentConfirmationFragment paymentConfirmationFragment) {
        owner = paymentConfirmationFragment;
    }
}
