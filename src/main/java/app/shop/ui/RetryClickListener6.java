/*
 * Click handler that asks AddressEditFragment to remove the address it is editing. It passes the
 * context captured at construction, not the clicked view's context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

/**
 * "Remove address": saves the customer with the other addresses only.
 */
public final class RetryClickListener6 implements View.OnClickListener {
    public final AddressEditFragment owner;
    public final Context context;

    public RetryClickListener6(AddressEditFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        owner.removeAddress(this.context);
    }
}
