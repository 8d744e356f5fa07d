/*
 * Click handler that calls navigateBack on the owning order details fragment's paymentCallbacks,
 * which must be set when the click arrives.
 */
package app.shop.ui;

import android.view.View;

public final class ReviewsCloseClickListener implements View.OnClickListener {
    public final OrderDetailsFragment owner;

    public ReviewsCloseClickListener(OrderDetailsFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View it) {
        this.owner.paymentCallbacks.navigateBack();
    }
}
