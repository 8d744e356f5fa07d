/*
 * Handles a tap on a regular delivery method row. It moves the adapter's selection from the old
 * selectedPosition to the tapped position, then tells the delivery host, an OrderDetailsFragment,
 * which delivery method id was chosen.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.BadgeMarker;
import app.shop.ui.OrderDetailsFragment;

public final class DeliveryMethodClickListener implements View.OnClickListener {
    public final DeliveryMethodAdapter.DeliveryRegularHolder holder;

    public DeliveryMethodClickListener(DeliveryMethodAdapter.DeliveryRegularHolder deliveryRegularHolder) {
        this.holder = deliveryRegularHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        DeliveryMethodAdapter.DeliveryRegularHolder deliveryRegularHolder = this.holder;
        int adapterPosition = deliveryRegularHolder.getAdapterPosition();
        if (adapterPosition != -1) {
            DeliveryMethodAdapter deliveryMethodAdapter = deliveryRegularHolder.adapter;
            // The previous selectedPosition is read before the call, so updateSelection receives
            // both the old and the new position.
            deliveryMethodAdapter.updateSelection(deliveryMethodAdapter.selectedPosition, adapterPosition);
            BadgeMarker deliveryHost = deliveryMethodAdapter.deliveryHost;
            String deliveryMethodId = deliveryMethodAdapter.items.get(adapterPosition).getDeliveryMethodId();
            ((OrderDetailsFragment) deliveryHost).selectDeliveryMethod(deliveryMethodId);
        }
    }
}
