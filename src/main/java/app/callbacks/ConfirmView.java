package app.callbacks;

/**
 * Three no-argument callbacks. Nothing is passed on accept or cancel.
 */
public interface ConfirmView {
    void acceptConfirm();

    void cancelConfirm();

    void showConfirm();
}
