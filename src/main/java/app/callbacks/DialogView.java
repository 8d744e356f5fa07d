/*
 * Declares two callbacks, neither taking arguments nor returning a value.
 */
package app.callbacks;

public interface DialogView {
    void navigateBack();

    void hideNavigation();
}
