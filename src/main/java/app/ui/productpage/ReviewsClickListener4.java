/*
 * Makes a view click call openCart on the presenter of ProductPageFragment, with no other state.
 */
package app.ui.productpage;

import android.view.View;

public final class ReviewsClickListener4 implements View.OnClickListener {
    public final ProductPageFragment storeFragment;

    public ReviewsClickListener4(ProductPageFragment storeFragment) {
        this.storeFragment = storeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.storeFragment.productPresenter.openCart();
    }
}
