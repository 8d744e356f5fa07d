/*
 * Click handler that calls sendPurchaseOrder on the order details fragment with the context
 * captured at construction; the clicked view is not used.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ContextClickListener implements View.OnClickListener {
    public final OrderDetailsFragment fragment;
    public final Context context;

    public ContextClickListener(OrderDetailsFragment orderDetailsFragment, Context context) {
        this.fragment = orderDetailsFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.sendPurchaseOrder(this.context);
    }
}
