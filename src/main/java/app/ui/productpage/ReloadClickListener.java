/*
 * On click, tells ProductPageFragment9's productPresenter to open the cart; no other state is read
 * or changed.
 */
package app.ui.productpage;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final ProductPageFragment9 fragment;

    public ReloadClickListener(ProductPageFragment9 productSummaryFragment) {
        this.fragment = productSummaryFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.productPresenter.openCart();
    }
}
