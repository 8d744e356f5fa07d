/*
 * Forwards a click to ProductPageFragment11's presenter with the loaded product's specifications,
 * read at click time so the current product is used.
 */
package app.ui.productpage;

import android.view.View;

public final class ShowSpecsClick implements View.OnClickListener {
    public final ProductPageFragment11 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment11 productPageFragment11 = this.fragment;
        productPageFragment11.productPresenter.showSpecifications(productPageFragment11.loadedProduct.getSpecifications());
    }

    public ShowSpecsClick(ProductPageFragment11 fragment) {
        this.fragment = fragment;
    }
}
