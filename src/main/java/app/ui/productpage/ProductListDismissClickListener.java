/*
 * Click listener that ignores the tapped view and opens the cart through ProductPageFragment6's
 * productPresenter.
 */
package app.ui.productpage;

import android.view.View;

final public class ProductListDismissClickListener implements View.OnClickListener {
    public final ProductPageFragment6 presenter;

    public ProductListDismissClickListener(ProductPageFragment6 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        presenter.productPresenter.openCart();
    }
}
