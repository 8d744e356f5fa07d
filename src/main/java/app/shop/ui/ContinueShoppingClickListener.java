package app.shop.ui;

import android.view.View;

public final class ContinueShoppingClickListener implements View.OnClickListener {
    public final PaymentConfirmationFragment fragment;

    @Override
    public final void onClick(final View view) {
        // Reads listener without a null check, but the fragment's onDetach sets it to null.
        fragment.listener.openHome();
    }

    public ContinueShoppingClickListener(final PaymentConfirmationFragment paymentConf) {
        super();
        this.fragment = paymentConf;
    }
}
