/*
 * Forwards each click to ProductPageFragment8's presenter, which opens the cart.
 */
package app.ui.productpage;

import android.view.View;

public final class OpenCartClick implements View.OnClickListener {
    public final ProductPageFragment8 fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.productPresenter.openCart();
    }

    public OpenCartClick(ProductPageFragment8 fragment) {
        this.fragment = fragment;
    }
}
