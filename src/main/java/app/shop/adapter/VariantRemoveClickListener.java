/*
 * Passes a tapped address onward: after a position check, removeAddress collects the customer's
 * other addresses and hands the customer, the tapped address and that remaining list to
 * showHomeItem on the AddressListFragment's HomeActions listener.
 */
package app.shop.adapter;

import android.view.View;

import app.shop.ui.AddressListFragment;
import app.callbacks.HeaderMarker;
import app.callbacks.HomeActions;
import app.order.model.CustomerProfile;

import java.util.ArrayList;
import app.shop.adapter.AddressListAdapter.AddressListViewHolder;

public final class VariantRemoveClickListener implements View.OnClickListener {
    public final AddressListViewHolder holder;

    public VariantRemoveClickListener(AddressListViewHolder viewHolder) {
        holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        AddressListViewHolder viewHolder = holder;
        if (viewHolder.getAdapterPosition() != -1) {
            removeAddress(viewHolder);
        }
    }
        private final void removeAddress(AddressListViewHolder viewHolder2) {
        CustomerProfile.Address address = ((AddressListAdapter) viewHolder2.adapter).addresses.get(viewHolder2.getAdapterPosition());
        ArrayList arrayList = new ArrayList();
            for (CustomerProfile.Address address2 :  ((AddressListAdapter)viewHolder2.adapter).addresses) {
            // Any address whose id equals the tapped id, ignoring case, is dropped, and the
            // remaining addresses keep their order.
            if (!address.getId().equalsIgnoreCase(address2.getId())) {
                arrayList.add(address2);
            }
        }
        HeaderMarker mZmAwarenessCapture = ((AddressListAdapter)viewHolder2.adapter).controller;
        // When the tapped address is the only one, the remaining list becomes null rather than
        // empty, so showHomeItem receives null.
        if (arrayList.isEmpty()) {
            arrayList = null;
        }
        AddressListFragment profileFragment = (AddressListFragment) mZmAwarenessCapture;
        HomeActions removalTransformation = profileFragment.listener;
        removalTransformation.showHomeItem(profileFragment.userData.getCustomer(), address, arrayList);
    }

}
