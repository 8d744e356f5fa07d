package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class PageSelectedListener22 implements QuantityListener {
    public final ProductPageFragment4 screen;

    /**
     * Moves the view pager to the given position. The pager's C field is cleared before the move.
     */
    @Override
    public final void onQuantityChanged(int position) {
        d.a0.a.b_2 viewPager = this.screen.viewPager;
        viewPager.C = false;
        viewPager.x(position, true, false, 0);
    }

    public PageSelectedListener22(ProductPageFragment4 product4Fragment) {
        this.screen = product4Fragment;
    }
}
