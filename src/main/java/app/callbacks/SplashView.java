/*
 * Declares a single callback, showSplash, which takes no arguments and returns nothing.
 */
package app.callbacks;

public interface SplashView {
    void showSplash();
}
