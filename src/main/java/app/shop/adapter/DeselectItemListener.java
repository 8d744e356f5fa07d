/*
 * Click handler for address picker rows. It reads the clicked address from the adapter, builds the
 * remaining list without it, and hands both to the fragment's listener along with the current
 * customer.
 */
package app.shop.adapter;

import android.view.View;

import app.order.model.CustomerProfile;
import app.shop.ui.AddressesPickerFragment;

import java.util.ArrayList;

// Passes the clicked address and the remaining ones (null if none) on to the picker fragment
public final class DeselectItemListener implements View.OnClickListener {

    public final AddressPickerAdapter.AddressPickerViewHolder holder;

    public DeselectItemListener(AddressPickerAdapter.AddressPickerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, which is reported while a row is being removed or is not
        // yet laid out; such clicks are ignored.
        if (holder.getAdapterPosition() != -1) {
            CustomerProfile.Address address = holder.adapter.addresses.get(holder.getAdapterPosition());

            ArrayList<CustomerProfile.Address> newAddresses = new ArrayList<>();
            for (CustomerProfile.Address foundAddress : holder.adapter.addresses) {
                // Ids are matched ignoring case, so every entry with the clicked id is left out.
                // Example: ids A, b, B with B clicked leaves only A.
                if (!address.getId().equalsIgnoreCase(foundAddress.getId())) {
                    newAddresses.add(foundAddress);
                }
            }

            // The adapter's controller must be an AddressesPickerFragment, or this cast throws.
            AddressesPickerFragment fragment = (AddressesPickerFragment) holder.adapter.controller;
            fragment.listener.showAddressChoice(fragment.userData.getCustomer(), address, newAddresses.isEmpty()? null : newAddresses);
        }
    }
}
