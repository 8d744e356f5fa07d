/*
 * Click listener that ignores the tapped view and passes the specifications of
 * ProductPageFragment9's product to its productPresenter to show.
 */
package app.ui.productpage;

import android.view.View;

final public class SpecificationsClickListener2 implements View.OnClickListener {

    public final ProductPageFragment9 presenter;

    public SpecificationsClickListener2(ProductPageFragment9 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(final View it) {
        presenter.productPresenter.showSpecifications(
            presenter.product.getSpecifications()
        );
    }
}
