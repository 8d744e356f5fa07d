package app.callbacks;

/**
 * Three no-argument callbacks.
 */
public interface SettingsView {
    void hideSettings();

    void navigateBack();

    void showSettings();
}
