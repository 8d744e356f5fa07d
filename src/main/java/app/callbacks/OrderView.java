package app.callbacks;

import app.shop.ui.SignInSignUpFragment;

/**
 * showOrder pairs an id with a SignInSignUpFragment.AfterAction.
 */
public interface OrderView {
    void selectProfileTab(long id, SignInSignUpFragment.AfterAction afterAction);

    void navigateBack();
}
