/*
 * Forwards each click to ProductFragment2's presenter, which opens the cart.
 */
package app.ui.productpage;

import android.view.View;

public final class OpenCartClickAlt implements View.OnClickListener {
    public final ProductFragment2 fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.productPresenter.openCart();
    }

    public OpenCartClickAlt(ProductFragment2 fragment) {
        this.fragment = fragment;
    }
}
