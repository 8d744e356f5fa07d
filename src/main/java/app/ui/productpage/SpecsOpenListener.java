/*
 * On any click, has a ProductPageFragment4's presenter show the specifications of the loaded
 * product; the clicked view is not used.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecsOpenListener implements View.OnClickListener {
    public final ProductPageFragment4 owner;

    @Override
    public final void onClick(View v) {
        owner.productPresenter.showSpecifications(owner.loadedProduct.getSpecifications());
    }

    public SpecsOpenListener(ProductPageFragment4 owner) {
        this.owner = owner;
    }
}
