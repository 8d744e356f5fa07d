/*
 * Declares four callbacks. Two pair a long with a SignInSignUpFragment.AfterAction, and two take
 * nothing.
 */
package app.callbacks;

import app.shop.ui.SignInSignUpFragment;

public interface WishlistView {
    void selectProfileTab(long navDrawerId, SignInSignUpFragment.AfterAction afterAction);

    void hideWishlist();

    void removeFromWishlist(long id, SignInSignUpFragment.AfterAction afterAction);

    void showWishlistEmpty();
}
