/*
 * Dialog button handler that navigates back through the payment view held by the fragment behind
 * the order dialog listener.
 */
package app.shop.ui;

import android.content.DialogInterface;

import app.callbacks.PaymentView;

public final class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    public final LinkFragment.OrderDialogListener dialogListener;

    public DialogConfirmClickListener(LinkFragment.OrderDialogListener orderDialogListener) {
        this.dialogListener = orderDialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PaymentView paymentView = this.dialogListener.fragment.listener;
        // A missing payment view makes the click do nothing instead of throwing.
        if (paymentView != null) {
            paymentView.navigateBack();
        }
    }
}
