package app.callbacks;

/**
 * Three no-argument callbacks. saveSettings passes no values.
 */
public interface SettingsView {
    void hideSettings();

    void saveSettings();

    void showSettings();
}
