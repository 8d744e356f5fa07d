package app.callbacks;

/**
 * Only showOrderStatus carries data, a long id.
 */
public interface OrderStatusView {
    void hideOrderStatus();

    void showOrderStatus(long id);

    void navigateBack();
}
