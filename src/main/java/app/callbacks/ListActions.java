/*
 * Declares two void callbacks, and neither of them takes any argument.
 */
package app.callbacks;

public interface ListActions {
    void hideNavigation();

    void navigateBack();
}
