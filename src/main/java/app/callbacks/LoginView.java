package app.callbacks;

/**
 * Two no-argument callbacks.
 */
public interface LoginView {
    void navigateBack();

    void hideNavigation();
}
