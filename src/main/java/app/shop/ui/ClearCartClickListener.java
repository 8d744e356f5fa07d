/*
 * Forwards a click to the OrderDetailsFragment's paymentCallbacks.navigateBack(); this code itself
 * changes nothing in the cart.
 */
package app.shop.ui;

import android.view.View;

public final class ClearCartClickListener implements View.OnClickListener {
    public final OrderDetailsFragment cartFragment;

    public ClearCartClickListener(final OrderDetailsFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(final View view) {
        cartFragment.paymentCallbacks.navigateBack();
    }
}
