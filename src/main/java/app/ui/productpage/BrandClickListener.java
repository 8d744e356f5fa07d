/*
 * Opens the brand page for ProductFragment2's product on click, passing the product's brand id to
 * the fragment's product presenter.
 */
package app.ui.productpage;

import android.view.View;

public final class BrandClickListener implements View.OnClickListener {
    public final ProductFragment2 presenter;

    @Override
    public final void onClick(View view) {
        ProductFragment2 presenter = this.presenter;
        presenter.productPresenter.openBrand(presenter.product.getBrandId());
    }

    public BrandClickListener(ProductFragment2 product2Fragment) {
        this.presenter = product2Fragment;
    }
}
