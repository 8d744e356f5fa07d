/*
 * On click, sends the user back by calling navigateBack on the owning SignInSignUpFragment's
 * listener; the view is ignored.
 */
package app.shop.ui;

import android.view.View;

public final class RetryClickListener5 implements View.OnClickListener {
    public final SignInSignUpFragment owner;

    public RetryClickListener5(SignInSignUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.navigateBack();
    }
}
