package app.shop.ui;

import android.view.View;

/**
 * Retry asks the owner's presenter to reload.
 */
public final class RetryClickListener8 implements View.OnClickListener {

    public final ProfileFragmentBase owner;

    public RetryClickListener8(ProfileFragmentBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.presenter.reload();
    }
}
