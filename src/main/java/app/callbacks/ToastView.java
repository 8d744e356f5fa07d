package app.callbacks;

/**
 * Only showToast carries a message. The other two methods take no arguments.
 */
public interface ToastView {
    void navigateBack();

    void hideNavigation();

    void showToast(String message);
}
