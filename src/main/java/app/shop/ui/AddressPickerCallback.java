/*
 * Wraps a SignInSignUpFragment as a LoginFragment.LoginCallback, keeping it in host and adding no
 * methods of its own.
 */
package app.shop.ui;

public final class AddressPickerCallback implements LoginFragment.LoginCallback {
    public final SignInSignUpFragment host;

    public AddressPickerCallback(SignInSignUpFragment addressPickerFragment) {
        host = addressPickerFragment;
    }
}
