/*
 * Click listener that ignores the tapped view and asks ProductPageFragment3's productPresenter to
 * open the cart.
 */
package app.ui.productpage;

import android.view.View;

// View.OnClickListener
public final class ProductInfoClickListener implements View.OnClickListener {

    public final ProductPageFragment3 presenter;

    public ProductInfoClickListener(ProductPageFragment3 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        presenter.productPresenter.openCart();
    }
}
