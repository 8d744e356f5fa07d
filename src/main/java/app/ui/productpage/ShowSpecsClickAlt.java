/*
 * Forwards a click to ProductPageFragment7's presenter with the loaded product's specifications,
 * read at click time so the current product is used.
 */
package app.ui.productpage;

import android.view.View;

public final class ShowSpecsClickAlt implements View.OnClickListener {
    public final ProductPageFragment7 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment7 productPageFragment7 = this.fragment;
        productPageFragment7.productPresenter.showSpecifications(productPageFragment7.loadedProduct.getSpecifications());
    }

    public ShowSpecsClickAlt(ProductPageFragment7 fragment) {
        this.fragment = fragment;
    }
}
