/*
 * Opens the brand page for ProductPageFragment5's loaded product, reading its brand id at click
 * time and passing it to the presenter.
 */
package app.ui.productpage;

import android.view.View;

public final class BrandClickB implements View.OnClickListener {
    public final ProductPageFragment5 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment5 productPageFragment5 = this.fragment;
        productPageFragment5.productPresenter.openBrand(productPageFragment5.loadedProduct.getBrandId());
    }

    public BrandClickB(ProductPageFragment5 fragment) {
        this.fragment = fragment;
    }
}
