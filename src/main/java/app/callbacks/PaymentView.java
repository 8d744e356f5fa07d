/*
 * Declares payment-result callbacks whose String parameters are all positional.
 */
package app.callbacks;

import app.purchase.model.PaymentResponse;

public interface PaymentView {
    void navigateBack();

    void showPaymentFailure(PaymentResponse.PaymentStatusInfo.PaymentState paymentState, long id, String title, String message, String code, String extra);

    void hideNavigation();

    void showPaymentId(long id, String title, String message, String code);

    /**
     * Has exactly the same parameter list as showPaymentFailure, so only the method called
     * separates success from failure.
     */
    void showPaymentSuccess(PaymentResponse.PaymentStatusInfo.PaymentState paymentState, long id, String title, String message, String code, String extra);

    /**
     * The title comes before the id here, unlike showPaymentId, where the id comes first.
     */
    void showPaymentTotals(String title, long id, String message, String code, String extra);
}
