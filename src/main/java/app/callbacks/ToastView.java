package app.callbacks;

/**
 * Only openOrder carries a value, the order's id. The other two methods take no arguments.
 */
public interface ToastView {
    void navigateBack();

    void hideNavigation();

    void openOrder(String orderId);
}
