/*
 * Click listener that calls navigateBack on the owning ChangePasswordFragment's listener whenever
 * the view it is attached to is clicked.
 */
package app.shop.ui;

import android.view.View;

public final class StartChatClickDelegate implements View.OnClickListener {
    public final ChangePasswordFragment owner;

    public StartChatClickDelegate(ChangePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.navigateBack();
    }
}
