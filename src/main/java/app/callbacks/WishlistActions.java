/*
 * Declares two callbacks, each pairing a long with a SignInSignUpFragment.AfterAction.
 */
package app.callbacks;

import app.shop.ui.SignInSignUpFragment;

public interface WishlistActions {
    void selectProfileTab(long navDrawerId, SignInSignUpFragment.AfterAction afterAction);

    void shareItem(long id, SignInSignUpFragment.AfterAction afterAction);
}
