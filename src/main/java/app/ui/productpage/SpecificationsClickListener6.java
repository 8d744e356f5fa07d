/*
 * On click, hands the loaded product's specifications to the presenter's showSpecifications, so
 * the fragment must already have a loaded product.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener6 implements View.OnClickListener {

    public final ProductPageFragment14 fragment;

    public SpecificationsClickListener6(ProductPageFragment14 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.productPresenter.showSpecifications(fragment.loadedProduct
                .getSpecifications());
    }
}
