/*
 * Handles a dialog button press by copying every address whose id differs from the selected one
 * into a new list, then adding an address edit fragment to the main activity. The constructor
 * captures the activity, the full address list, the selected address and the customer, and onClick
 * reads all four at click time.
 */
package app.handler;

import android.content.DialogInterface;

import app.order.model.CustomerProfile;
import app.shop.ui.AddressEditFragment;

import com.obdenor.shop.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

///
/// Opens the address screen with every address except the selected one.
///
public final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ArrayList<CustomerProfile.Address> items;
    public final CustomerProfile.Address item;
    public final CustomerProfile.Customer category;


    public ConfirmRemoveListener(MainActivity activity, ArrayList<CustomerProfile.Address> items, CustomerProfile.Address item, CustomerProfile.Customer category) {
        this.activity = activity;
        this.items = items;
        this.item = item;
        this.category = category;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        ArrayList<CustomerProfile.Address> items = this.items;
        CustomerProfile.Address item = this.item;
        CustomerProfile.Customer category = this.category;
        Objects.requireNonNull(activity);
        // A fresh list is built, so the caller's items list is left unchanged.
        ArrayList<CustomerProfile.Address> edit = new ArrayList<>();
        for (CustomerProfile.Address address : items) {
            // Ids are compared ignoring case, so an address whose id differs from item's only in
            // letter case is also left out; item.getId() must be non-null or this call throws.
            if (!item.getId().equalsIgnoreCase(address.getId())) {
                edit.add(address);
            }
        }
        // When nothing is left, null is passed instead of an empty list; for example, items
        // holding only item gives an empty edit list and so null.
        activity.addFragment(AddressEditFragment.newInstance(category, item, edit.isEmpty() ? null : edit, AddressEditFragment.AddressAction.NONE, false));
    }
}
