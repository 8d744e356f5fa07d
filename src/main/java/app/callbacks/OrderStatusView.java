/*
 * Declares three callbacks; showOrderStatus identifies the order only by a long id.
 */
package app.callbacks;

public interface OrderStatusView {
    void hideNavigation();

    void showOrderStatus(long id);

    void navigateBack();
}
