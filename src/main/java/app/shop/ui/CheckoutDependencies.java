/*
 * BadgeMarker implementation that only stores an order details fragment and a context given when
 * it is built.
 */
package app.shop.ui;

import android.content.Context;

import app.callbacks.BadgeMarker;

public class CheckoutDependencies implements BadgeMarker {
    public final OrderDetailsFragment owner;
    public final Context context;

    public CheckoutDependencies(OrderDetailsFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
