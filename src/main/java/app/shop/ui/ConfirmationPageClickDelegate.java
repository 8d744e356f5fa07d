/*
 * Click listener that reads the confirmation-page content from the startup data's custom content
 * and passes it to the owning PaymentConfirmationFragment's listener through openBanner, whichever
 * view was clicked.
 */
package app.shop.ui;

import android.view.View;

import app.shop.util.ShopUtils;

public final class ConfirmationPageClickDelegate implements View.OnClickListener {
    public final PaymentConfirmationFragment owner;

    public ConfirmationPageClickDelegate(PaymentConfirmationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.openBanner(ShopUtils.getStartupData().getCustomContent().getConfirmationPage());
    }
}
