package app.callbacks;

import app.shop.ui.SignInSignUpFragment;

/**
 * selectProfileTab pairs a drawer id with a SignInSignUpFragment.AfterAction.
 */
public interface OrderView {
    void selectProfileTab(long navDrawerId, SignInSignUpFragment.AfterAction afterAction);

    void navigateBack();
}
