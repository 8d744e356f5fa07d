/*
 * Click handler that has ProductPageFragment3's presenter show the specifications of the product
 * held in loadProduct.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener7 implements View.OnClickListener {
    private final ProductPageFragment3 owner;

    public SpecificationsClickListener7(ProductPageFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment3 fragment = owner;
        fragment.productPresenter.showSpecifications(fragment.loadProduct.getSpecifications());
    }
}
