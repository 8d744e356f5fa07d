package app.ui.productpage;

import app.callbacks.QuantityListener;

/**
 * Receives an int through the quantity callback and passes it straight to the product page's view
 * pager.
 */
public final class CarouselPageListener implements QuantityListener {
    public final ProductPageFragment2 productPageFragment;

    public CarouselPageListener(ProductPageFragment2 productPageFragment) {
        this.productPageFragment = productPageFragment;
    }

    @Override // app.callbacks.QuantityListener
    public final void onQuantityChanged(int i) {
        d.a0.a.b_2 viewPager = this.productPageFragment.viewPager;
        viewPager.C = false;
        viewPager.x(i, true, false, 0);
    }
}
