package app.callbacks;

/**
 * Two no-argument callbacks. Nothing is passed on going back or cancel.
 */
public interface ConfirmView {
    void navigateBack();

    void hideNavigation();
}
