/*
 * On tap, asks the edit-guest-address fragment's listener to navigate back.
 */
package app.shop.ui;

import android.view.View;

public final class NavigateBackListener implements View.OnClickListener {
    public final EditGuestAddressFragment fragment;

    public NavigateBackListener(EditGuestAddressFragment editGuestAddressFragment) {
        this.fragment = editGuestAddressFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.listener.navigateBack();
    }
}
