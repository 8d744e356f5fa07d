/*
 * Click handler that ignores the clicked view and asks the owning guest-address fragment's
 * listener to navigate back.
 */
package app.shop.ui;

import android.view.View;

public final class ViewDetailsClickListener implements View.OnClickListener {


    public final AddGuestAddressFragment owner;

    public ViewDetailsClickListener(AddGuestAddressFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        this.owner.listener.navigateBack();
    }
}
