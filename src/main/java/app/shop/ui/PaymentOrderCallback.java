/*
 * Retrofit callback for creating an order's payment link: it hides the pay progress and reports
 * errors. On a reply with a non-blank payment URL it logs a purchase event and records the URL,
 * leaving time, order id and submitted flag on the LinkFragment. It then either loads the URL in
 * the fragment's WebView and starts polling, or passes the URL to the listener. Cancelled calls
 * are ignored.
 */
package app.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdenor.shop.R;

import app.purchase.model.PaymentLink;
import app.shop.util.AppSettings;
import app.shop.util.SharedInstance;
import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.common.CommonUtils;

public class PaymentOrderCallback implements Callback<PaymentLink> {
    public final Context context;
    public final String sessionId;
    public final String cartId;
    public final LinkFragment owner;

    public PaymentOrderCallback(LinkFragment owner2, Context context2, String sessionId2, String cartId2) {
        this.owner = owner2;
        this.context = context2;
        this.sessionId = sessionId2;
        this.cartId = cartId2;
    }

    @Override
    public void onResponse(Call<PaymentLink> call, Response<PaymentLink> response) {
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            response.isSuccessful();
            LinkFragment.hidePayProgress(this.owner);
            if (!response.isSuccessful()) {
                CommonUtils.showErrors(ShopUtils.parseResponse(response), ",\n", this.context);
            } else if (response.body() == null || response.body().getPaymentUrl() == null || response.body().getPaymentUrl().trim().isEmpty()) {
                // A successful status with no body, or with a null or blank payment URL, counts as
                // a failed order.
                CommonUtils.showToast(R.string.creating_order_failed, this.context);
            } else {
                // The purchase analytics event carries the payment amount and the app's currency
                // code.
                Bundle bundle = new Bundle();
                bundle.putDouble("value", response.body().getPaymentAmount());
                bundle.putString("currency", AppSettings.getCurrencyCode());
                ShopUtils2.logAnalyticsEvent(this.context, "ecommerce_purchase", bundle);
                this.owner.paymentUrl = response.body().getPaymentUrl();
                // The leaving time is taken once and reused by both listener calls below.
                this.owner.paymentLeavingTimeMs = System.currentTimeMillis();
                this.owner.paymentOrderId = response.body().getOrderId();
                this.owner.isOrderSubmitted = true;
                // In WebView mode the details scroll view and spinner are hidden, the URL loads in
                // place and polling for the session and cart starts; the return skips the
                // showPaymentTotals hand-off.
                if (this.owner.useWebviewPayment) {
                    this.owner.listener.showPaymentId(this.owner.paymentLeavingTimeMs, this.sessionId, this.cartId, this.owner.paymentMethodId);
                    this.owner.detailsScrollView.setVisibility(View.GONE);
                    this.owner.webViewProgressBar.setVisibility(View.GONE);
                    this.owner.webView.setVisibility(View.VISIBLE);
                    this.owner.loadWebPayment(this.context, this.owner.paymentUrl);
                    this.owner.schedulePaymentPolling(this.sessionId, this.cartId, false);
                    return;
                }
                this.owner.listener.showPaymentTotals(response.body().getPaymentUrl(), this.owner.paymentLeavingTimeMs, this.sessionId, this.cartId, this.owner.paymentMethodId);
            }
        }
    }

    @Override
    public void onFailure(Call<PaymentLink> call, Throwable t) {
        // Network failures show a closable dialog with the same order-failed text.
        if (!call.isCanceled()) {
            SharedInstance.getInstance();
            t.getMessage();
            LinkFragment.hidePayProgress(this.owner);
            ShopUtils.buildCloseDialog(this.context, ShopUtils.getText(R.string.creating_order_failed)).show();
        }
    }
}
