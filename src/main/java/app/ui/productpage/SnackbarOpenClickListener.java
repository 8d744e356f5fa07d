/*
 * Action of the add-to-cart snackbar in AddToCartClickListener5: it opens the cart through the
 * fragment's presenter.
 */
package app.ui.productpage;

import android.view.View;

public final class SnackbarOpenClickListener implements View.OnClickListener {
    public final ProductPageFragment12 fragment;

    public SnackbarOpenClickListener(ProductPageFragment12 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.productPresenter.openCart();
    }
}
