/*
 * Click handler that calls OrderDetailsFragment.updatePurchaseOrder with the context and
 * BadgeMarker given at construction; these values are fixed per listener and not read at click
 * time.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.callbacks.BadgeMarker;

public final class ContextActionClickListener implements View.OnClickListener {
    public final OrderDetailsFragment owner;
    public final Context context;
    public final BadgeMarker item;

    @Override
    public final void onClick(View view) {
        owner.updatePurchaseOrder(context, item);
    }

    public ContextActionClickListener(OrderDetailsFragment orderDetailsFragment, Context context, BadgeMarker itemCallback) {
        owner = orderDetailsFragment;
        this.context = context;
        item = itemCallback;
    }
}
