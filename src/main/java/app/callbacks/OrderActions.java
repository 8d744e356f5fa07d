/*
 * Declares four callbacks; only showTrackingNumber passes a value, as a String.
 */
package app.callbacks;

public interface OrderActions {
    void cancelOrder();

    void reorder();

    void showTrackingNumber(String trackingNumber);

    void navigateBack();
}
