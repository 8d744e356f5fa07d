/*
 * Navigates back through the addresses picker's listener when clicked; the listener must be set on
 * the fragment by then, or the click throws NullPointerException.
 */
package app.shop.ui;

import android.view.View;

public final class OnClickListener_ownerNavigation implements View.OnClickListener {
    public final AddressesPickerFragment owner;


    public OnClickListener_ownerNavigation(AddressesPickerFragment addressesPickerFragment) {
        this.owner = addressesPickerFragment;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.listener.navigateBack();
    }
}
