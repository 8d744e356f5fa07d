/*
 * Clicking opens the cart through the fragment's product presenter, whatever view was clicked.
 */
package app.ui.productpage;

import android.view.View;

public final class ReviewsClickListener3 implements View.OnClickListener {
    public final ProductPageFragment13 fragment;

    public ReviewsClickListener3(ProductPageFragment13 productPageFragment) {
        this.fragment = productPageFragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.productPresenter.openCart();
    }
}
