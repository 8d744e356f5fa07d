/*
 * Click handler that calls navigateBack on the owning edit-details fragment's listener, which must
 * be set when the click arrives.
 */
package app.shop.ui;

import android.view.View;

public final class ReviewsRetryClickListener implements View.OnClickListener {
    public final EditUserDetailsFragment owner;

    public ReviewsRetryClickListener(EditUserDetailsFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View it) {
        this.owner.listener.navigateBack();
    }
}
