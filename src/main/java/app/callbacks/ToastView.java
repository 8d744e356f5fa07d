package app.callbacks;

/**
 * Only showToast carries a message. The other two methods take no arguments.
 */
public interface ToastView {
    void dismissToast();

    void hideToast();

    void showToast(String message);
}
