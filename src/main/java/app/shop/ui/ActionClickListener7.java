/*
 * Click handler that ignores the clicked view and asks the owning orders-history fragment's
 * listener to navigate back.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickListener7 implements View.OnClickListener {

    public final OrdersHistoryFragment owner;

    public ActionClickListener7(OrdersHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        this.owner.listener.navigateBack();
    }
}
