/*
 * Click handler that opens the cart through the presenter of ProductPageFragment14.
 */
package app.ui.productpage;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final ProductPageFragment14 owner;

    @Override
    public final void onClick(View it) {
        owner.productPresenter.openCart();
    }

    public RetryClickListener(final ProductPageFragment14 owner) {
        this.owner = owner;
    }
}
