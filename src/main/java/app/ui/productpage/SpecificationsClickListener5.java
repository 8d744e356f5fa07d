/*
 * Opens the specifications view on click by passing the loaded product's specifications from
 * ProductPageFragment5 to its presenter.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener5 implements View.OnClickListener {
    public final ProductPageFragment5 productDetailFragment;

    public SpecificationsClickListener5(ProductPageFragment5 productDetailFragment) {
        this.productDetailFragment = productDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment5 productDetailFragment = this.productDetailFragment;
        // The specifications are read at click time, so they reflect whichever product is loaded
        // then.
        productDetailFragment.productPresenter.showSpecifications(productDetailFragment.loadedProduct.getSpecifications());
    }
}
