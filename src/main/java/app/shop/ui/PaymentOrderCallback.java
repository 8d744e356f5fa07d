package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdenor.shop.R;

import app.common.CommonUtils;
import app.purchase.model.PaymentLink;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

/**
 * Handles order creation. On success it either opens payment in the embedded web view or passes
 * the payment URL to the listener, never both.
 */
public class PaymentOrderCallback implements m.f_2<PaymentLink> {
    public final Context context;
    public final String sessionId;
    public final String cartId;
    public final PaymentDetailsFragment owner;

    public PaymentOrderCallback(PaymentDetailsFragment owner2, Context context2, String sessionId2, String cartId2) {
        this.owner = owner2;
        this.context = context2;
        this.sessionId = sessionId2;
        this.cartId = cartId2;
    }

    @Override
    public void a(m.d_2<PaymentLink> call, m.z<PaymentLink> response) {
        if (!call.v()) {
            SharedInstance.getInstance();
            response.a();
            PaymentDetailsFragment.hidePayProgress(this.owner);
            if (!response.a()) {
                CommonUtils.showJoinedErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.b == null || response.b.getPaymentUrl() == null || response.b.getPaymentUrl().trim().isEmpty()) {
                CommonUtils.showMessage(R.string.creating_order_failed, this.context);
            } else {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", response.b.getPaymentAmount());
                bundle.putString("currency", AppSettings.getCurrencyCode());
                ShopUtils2.logAnalyticsEvent(this.context, "ecommerce_purchase", bundle);
                this.owner.paymentUrl = response.b.getPaymentUrl();
                // Time of leaving for payment, recorded before either branch because both hand it
                // on.
                this.owner.paymentLeavingTimeMs = System.currentTimeMillis();
                this.owner.paymentOrderId = response.b.getOrderId();
                this.owner.isOrderSubmitted = true;
                // Web view path: hide details, show the page, start polling with false. The return
                // skips showPaymentTotals.
                if (this.owner.useWebviewPayment) {
                    this.owner.listener.showPaymentId(this.owner.paymentLeavingTimeMs, this.sessionId, this.cartId, this.owner.paymentMethodId);
                    this.owner.detailsScrollView.setVisibility(View.GONE);
                    this.owner.webViewProgressBar.setVisibility(View.GONE);
                    this.owner.webView.setVisibility(View.VISIBLE);
                    this.owner.loadWebPayment(this.context, this.owner.paymentUrl);
                    this.owner.schedulePaymentPolling(this.sessionId, this.cartId, false);
                    return;
                }
                this.owner.listener.showPaymentTotals(response.b.getPaymentUrl(), this.owner.paymentLeavingTimeMs, this.sessionId, this.cartId, this.owner.paymentMethodId);
            }
        }
    }

    @Override
    public void b(m.d_2<PaymentLink> call, Throwable t) {
        if (!call.v()) {
            SharedInstance.getInstance();
            t.getMessage();
            PaymentDetailsFragment.hidePayProgress(this.owner);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.creating_order_failed)).show();
        }
    }
}
