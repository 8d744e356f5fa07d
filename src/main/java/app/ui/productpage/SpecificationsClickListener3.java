/*
 * On any click, has a ProductPageFragment6's presenter show the specifications of the loaded
 * product; the clicked view is not used.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener3 implements View.OnClickListener {
    public final ProductPageFragment6 owner;

    @Override
    public final void onClick(View v) {
        owner.productPresenter.showSpecifications(owner.loadedProduct.getSpecifications());
    }

    public SpecificationsClickListener3(ProductPageFragment6 owner) {
        this.owner = owner;
    }
}
