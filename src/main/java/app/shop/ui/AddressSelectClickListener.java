/*
 * Turns a click into a call to AddressListFragment.updateProfile with the context, label, address,
 * value and default flag captured at construction. Each instance therefore always sends the same
 * arguments, however often it is tapped, and nothing is read from the clicked view.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class AddressSelectClickListener implements View.OnClickListener {
    public final AddressListFragment host;
    public final Context context;
    public final String label;
    public final String address;
    public final String value;
    public final boolean isDefault;

    /**
     * Arguments are stored exactly as given; none is checked for null here.
     */
    public AddressSelectClickListener(AddressListFragment host, Context context, String label, String address, String value, boolean isDefault) {
        this.host = host;
        this.context = context;
        this.label = label;
        this.address = address;
        this.value = value;
        this.isDefault = isDefault;
    }

    @Override
    public void onClick(final View v) {
        host.updateProfile(context, label, address, value, isDefault);
    }
}
