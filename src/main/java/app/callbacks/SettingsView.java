/*
 * Each method returns void, so implementers report nothing back to callers.
 */
package app.callbacks;

/**
 * Three no-argument callbacks.
 */
public interface SettingsView {
    void hideNavigation();

    void navigateBack();

    void openHome();
}
