/*
 * Click handler that calls submitOrder on the order details fragment with the context captured at
 * construction; it differs from the purchase order handler only in which fragment method it calls.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ContextRefreshClickListener implements View.OnClickListener {
    public final OrderDetailsFragment fragment;
    public final Context context;

    public ContextRefreshClickListener(OrderDetailsFragment orderDetailsFragment, Context context) {
        this.fragment = orderDetailsFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.submitOrder(this.context);
    }
}
