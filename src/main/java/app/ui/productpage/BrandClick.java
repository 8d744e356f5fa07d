/*
 * Opens the brand page for the product in ProductPageFragment3's loadProduct field, passing that
 * product's brand id to the presenter on each click.
 */
package app.ui.productpage;

import android.view.View;

public final class BrandClick implements View.OnClickListener {
    public final ProductPageFragment3 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment3 productPageFragment3 = this.fragment;
        productPageFragment3.productPresenter.openBrand(productPageFragment3.loadProduct.getBrandId());
    }

    public BrandClick(ProductPageFragment3 fragment) {
        this.fragment = fragment;
    }
}
