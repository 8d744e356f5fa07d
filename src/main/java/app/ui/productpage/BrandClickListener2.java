/*
 * On click, opens the brand page for the currently loaded product by passing the brand id of
 * ProductPageFragment13's loadedProduct to its productPresenter.
 */
package app.ui.productpage;

import android.view.View;

public final class BrandClickListener2 implements View.OnClickListener {
    public final ProductPageFragment13 presenter;

    public BrandClickListener2(ProductPageFragment13 wishlistPresenter) {
        this.presenter = wishlistPresenter;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment13 wishlistPresenter = this.presenter;
        wishlistPresenter.productPresenter.openBrand(wishlistPresenter.loadedProduct.getBrandId());
    }
}
