package app.shop.ui;

import android.view.View;

/**
 * "Open" action of the added-to-cart snackbar: opens the shopping cart like the toolbar's cart
 * icon.
 */
public final class InnerViewClickListener implements View.OnClickListener {
    public final ProductsOverviewFragment fragment;

    public InnerViewClickListener(ProductsOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onCartClick();
    }
}
