/*
 * Reloads the customer's order history on click, passing the captured context and customer ids to
 * loadOrders exactly as ActionClickListener8 does.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ContactClickListener implements View.OnClickListener {
    public final OrdersHistoryFragment presenter;
    public final Context context;
    public final String customerId;
    public final String customerIdentifier;

    public ContactClickListener(OrdersHistoryFragment presenter, Context context, String customerId, String customerIdentifier) {
        this.presenter = presenter;
        this.context = context;
        this.customerId = customerId;
        this.customerIdentifier = customerIdentifier;
    }

    @Override
    public final void onClick(View v) {
        // The values are fixed at construction, so a listener built for one customer keeps
        // reloading that customer's orders.
        presenter.loadOrders(context, customerId, customerIdentifier);
    }

}
