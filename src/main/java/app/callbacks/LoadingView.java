/*
 * Declares two void callbacks, and neither of them takes any argument.
 */
package app.callbacks;

public interface LoadingView {
    void navigateBack();

    void hideNavigation();
}
