/*
 * Click handler that opens the cart through ProductPageFragment10's product presenter.
 */
package app.ui.productpage;

import android.view.View;

public final class SummaryClickListener implements View.OnClickListener {
    private final ProductPageFragment10 owner;

    public SummaryClickListener(ProductPageFragment10 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.productPresenter.openCart();
    }
}
