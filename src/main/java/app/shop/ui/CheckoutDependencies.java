package app.shop.ui;

import android.content.Context;

import app.callbacks.CartCallback;

/**
 * Pairs the cart fragment with a context under the CartCallback interface.
 */
public class CheckoutDependencies implements CartCallback {
    public final OrderDetailsFragment owner;
    public final Context context;

    public CheckoutDependencies(OrderDetailsFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
