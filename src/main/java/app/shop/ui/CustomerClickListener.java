/*
 * On tap, opens the address form for the customer in the picker's profile, passing that profile's
 * address list along.
 */
package app.shop.ui;

import android.view.View;

import app.order.model.CustomerProfile;

public final class CustomerClickListener implements View.OnClickListener {
    public final AddressesPickerFragment fragment;

    public CustomerClickListener(AddressesPickerFragment addressesPickerFragment) {
        this.fragment = addressesPickerFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddressesPickerFragment fragment = this.fragment;
        CustomerProfile customerProfile = fragment.userData;
        // Taps do nothing while the fragment has no profile or the profile has no customer.
        if (customerProfile != null && customerProfile.getCustomer() != null) {
            fragment.listener.openAddressForm(fragment.userData.getCustomer(), fragment.userData.getAddresses());
        }
    }
}
