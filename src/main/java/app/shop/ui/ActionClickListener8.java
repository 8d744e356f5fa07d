/*
 * Reloads a customer's order history on click by passing the context and both customer ids, fixed
 * at construction, to the orders history fragment's loadOrders.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ActionClickListener8 implements View.OnClickListener {
    public final OrdersHistoryFragment presenter;
    public final Context context;
    public final String customerId;
    public final String customerIdentifier;

    public ActionClickListener8(OrdersHistoryFragment presenter, Context context, String customerId, String customerIdentifier) {
        this.presenter = presenter;
        this.context = context;
        this.customerId = customerId;
        this.customerIdentifier = customerIdentifier;
    }

    @Override
    public final void onClick(View v) {
        presenter.loadOrders(context, customerId, customerIdentifier);
    }

}
