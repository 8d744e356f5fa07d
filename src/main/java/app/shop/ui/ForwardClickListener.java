/*
 * Click handler that navigates back through the review fragment's callback, which must be set when
 * the click happens.
 */
package app.shop.ui;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final AddReviewFragment target;

    @Override
    public final void onClick(View view) {
        this.target.callback.navigateBack();
    }

    public ForwardClickListener(AddReviewFragment target) {
        this.target = target;
    }
}
