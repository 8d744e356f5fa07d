/*
 * Click handler that opens the address form with the owner's customer and address list, and does
 * nothing until user data holding a customer has been loaded.
 */
package app.shop.ui;

import android.view.View;

public final class CustomerAddressClickListener implements View.OnClickListener {
    public final AddressListFragment owner;

    public CustomerAddressClickListener(AddressListFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View it) {
        if (!(this.owner.userData == null)) {
            if (!(this.owner.userData.getCustomer() == null)) {
                this.owner.listener.openAddressForm(this.owner.userData.getCustomer(), this.owner.userData.getAddresses());
            }
        }
    }
}
