/*
 * Makes a view click call openCart on the presenter held by ProductPageFragment2, with no other
 * state involved.
 */
package app.ui.productpage;

import android.view.View;

public final class ProductClickListener3 implements View.OnClickListener {
    public final ProductPageFragment2 productPageFragment;

    public ProductClickListener3(ProductPageFragment2 productPageFragment) {
        this.productPageFragment = productPageFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.productPageFragment.productPresenter.openCart();
    }
}
