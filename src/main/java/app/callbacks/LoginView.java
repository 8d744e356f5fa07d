package app.callbacks;

/**
 * Three no-argument callbacks. showLoginError carries no detail.
 */
public interface LoginView {
    void hideLogin();

    void showLogin();

    void showLoginError();
}
