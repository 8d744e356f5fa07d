/*
 * Click handler that submits the address form, passing the owning fragment's customer ids,
 * customer and other addresses as they stand at click time.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class SubmitAddressClickListener implements View.OnClickListener {

    public final AddressEditFragment owner;
    public final Context context;

    public SubmitAddressClickListener(AddressEditFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        this.owner.submitAddress(this.context, this.owner.customerId, this.owner.customerIdentifier, this.owner.customer, this.owner.otherAddresses);
    }
}
