/*
 * Forwards each click to ProductPageFragment15's presenter, which opens the cart, without checking
 * fragment state.
 */
package app.ui.productpage;

import android.view.View;

public final class OpenCartClickB implements View.OnClickListener {
    public final ProductPageFragment15 fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.productPresenter.openCart();
    }

    public OpenCartClickB(ProductPageFragment15 fragment) {
        this.fragment = fragment;
    }
}
