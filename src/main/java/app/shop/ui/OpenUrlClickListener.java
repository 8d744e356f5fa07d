/*
 * Holds a payment URL and reference for an order details screen, and on click asks that fragment
 * to check the payment status with them and the stored context.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class OpenUrlClickListener implements View.OnClickListener {
    public final Context context;
    public final String url;
    public final String reference;
    public final OrderDetailsFragment owner;


    public OpenUrlClickListener(OrderDetailsFragment cartFragment, Context context, String url, String reference) {
        this.owner = cartFragment;
        this.context = context;
        this.url = url;
        this.reference = reference;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.checkPaymentStatus(this.context, this.url, this.reference);
    }
}
