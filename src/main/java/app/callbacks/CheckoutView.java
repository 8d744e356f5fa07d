package app.callbacks;

/**
 * Two no-argument callbacks.
 */
public interface CheckoutView {
    void navigateBack();

    void hideNavigation();
}
