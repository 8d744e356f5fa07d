/*
 * Click handler that reloads reviews for one product, using the context and product id captured at
 * construction.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ClickListenerWithId implements View.OnClickListener {
    public final ProductReviewsFragment fragment;
    public final long productId;
    public final Context context;

    public ClickListenerWithId(ProductReviewsFragment productReviewsFragment, Context context, long productId) {
        this.fragment = productReviewsFragment;
        this.context = context;
        this.productId = productId;
    }

    @Override
    public final void onClick(View view) {
        // Each click repeats the same load with the stored values, so one listener instance can be
        // reused for any number of clicks.
        this.fragment.loadReviews(this.context, this.productId);
    }
}
