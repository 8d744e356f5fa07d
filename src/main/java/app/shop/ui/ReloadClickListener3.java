/*
 * On click, asks the payment confirmation fragment's listener to navigate back, whichever view was
 * clicked.
 */
package app.shop.ui;

import android.view.View;

public final class ReloadClickListener3 implements View.OnClickListener {
    public final PaymentConfirmationFragment owner;


    public ReloadClickListener3(PaymentConfirmationFragment paymentConfirmationFragment) {
        this.owner = paymentConfirmationFragment;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.listener.navigateBack();
    }
}
