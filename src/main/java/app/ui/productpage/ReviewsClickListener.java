package app.ui.productpage;

import android.view.View;

public final class ReviewsClickListener implements View.OnClickListener {
    public final ProductPageFragment4 owner;

    public ReviewsClickListener(ProductPageFragment4 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; the cart opens through the presenter.
        this.owner.productPresenter.openCart();
    }
}
