package app.callbacks;

/**
 * Three no-argument callbacks. showPaymentError carries no error detail.
 */
public interface CheckoutView {
    void hidePaying();

    void showPaying();

    void showPaymentError();
}
