package app.shop.ui;

import android.view.View;

/**
 * Forwards every click to the fragment's listener as navigateBack. The listener is not
 * null-checked, so it must be set before any click.
 */
public final class PrimaryActionClickListener implements View.OnClickListener {
    public final ProductReviewsFragment fragment;

    public PrimaryActionClickListener(ProductReviewsFragment productReviewsFragment) {
        this.fragment = productReviewsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.listener.navigateBack();
    }
}
