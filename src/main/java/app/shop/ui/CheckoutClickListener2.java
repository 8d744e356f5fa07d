package app.shop.ui;

import android.view.View;

/**
 * Forwards the click to the owner's listener.openHome; owner.listener must be set.
 */
public final class CheckoutClickListener2 implements View.OnClickListener {
    public final PaymentConfirmationFragment owner;

    public CheckoutClickListener2(PaymentConfirmationFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View it) {
        this.owner.listener.openHome();
    }
}
