/*
 * Asks the OrderDetailsFragment's paymentCallbacks to show delivery options, looking the callbacks
 * up at click time rather than at construction.
 */
package app.shop.ui;

import android.view.View;

public final class DetailActionClickListener implements View.OnClickListener {
    public final OrderDetailsFragment detailAction;

    public DetailActionClickListener(OrderDetailsFragment detailAction) {
        this.detailAction = detailAction;
    }

    @Override
    public final void onClick(View view) {
        detailAction.paymentCallbacks.showDeliveryOptions();
    }
}
