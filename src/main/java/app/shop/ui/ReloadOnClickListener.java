/*
 * Click listener that asks AddressesPickerFragment to load addresses again.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ReloadOnClickListener implements View.OnClickListener {

    public final AddressesPickerFragment fragment;

    public final Context context;

    public final String customerId;

    public final String customerIdentifier;

    public ReloadOnClickListener(AddressesPickerFragment owner, Context context, String customerId, String customerIdentifier) {

        this.fragment = owner;
        this.context = context;
        this.customerId = customerId;
        this.customerIdentifier = customerIdentifier;
    }

    @Override
    public final void onClick(final View v) {

        // Uses the context and customer ids captured when the listener was built, not the
        // fragment's current values.
        fragment.loadAddresses(context, customerId, customerIdentifier);
    }
}
