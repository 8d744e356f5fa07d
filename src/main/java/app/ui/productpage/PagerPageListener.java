package app.ui.productpage;

import app.callbacks.QuantityListener;

/**
 * Passes each quantity change straight to the owner's viewPager. C is reset to false before every
 * call.
 */
public final class PagerPageListener implements QuantityListener {
    private final ProductPageFragment8 owner;

    public PagerPageListener(ProductPageFragment8 owner) {
        this.owner = owner;
    }

    @Override
    public final void onQuantityChanged(int quantity) {
        d.a0.a.b_2 viewPager = owner.viewPager;
        viewPager.C = false;
        viewPager.x(quantity, true, false, 0);
    }
}
