package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class PageSelectedListener2 implements QuantityListener {
    public final ProductPageFragment15 screen;

    /**
     * Moves the view pager to the given position. The pager's C field is cleared before the move.
     */
    @Override
    public final void onQuantityChanged(int position) {
        d.a0.a.b_2 viewPager = this.screen.viewPager;
        viewPager.C = false;
        viewPager.x(position, true, false, 0);
    }

    public PageSelectedListener2(ProductPageFragment15 product15Fragment) {
        this.screen = product15Fragment;
    }
}
