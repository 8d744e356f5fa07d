/*
 * On tap, passes the confirmation-page custom content from the startup data to the payment
 * confirmation fragment's listener through openBanner.
 */
package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

public final class ConfirmationPageListener implements View.OnClickListener {
    public final PaymentConfirmationFragment fragment;

    public ConfirmationPageListener(PaymentConfirmationFragment paymentConfirmationFragment) {
        this.fragment = paymentConfirmationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.listener.openBanner(ShopUtils.getStartupData().getCustomContent().getConfirmationPage());
    }
}
