/*
 * Click handler that asks the fragment's listener to show order status for the fragment's product
 * id, read at click time.
 */
package app.shop.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ProductReviewsFragment fragment;

    public ActionClickListener(ProductReviewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.showOrderStatus(fragment.productId);
    }
}
