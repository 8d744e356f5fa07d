/*
 * On click, passes the loaded product's specifications from ProductFragment to its
 * productPresenter's showSpecifications. They are read at click time, so they belong to whichever
 * product is loaded then.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener4 implements View.OnClickListener {
    public final ProductFragment presenter;

    public SpecificationsClickListener4(ProductFragment productListPresenter) {
        this.presenter = productListPresenter;
    }

    @Override
    public final void onClick(View view) {
        ProductFragment productListPresenter = this.presenter;
        productListPresenter.productPresenter.showSpecifications(productListPresenter.loadedProduct.getSpecifications());
    }
}
