package app.ui.productpage;

import app.callbacks.QuantityListener;

/**
 * Moves the gallery pager to the index it is given.
 */
public final class PageSelectedListener implements QuantityListener {
    public final ProductPageFragment3 owner;

    @Override
    public final void onQuantityChanged(int it) {
        // smooth-scroll the pager to the selected page
        d.a0.a.b_2 pager = owner.viewPager;
        pager.C = false;
        pager.x(it, true, false, 0);
    }

    public PageSelectedListener(final ProductPageFragment3 owner) {
        this.owner = owner;
    }
}
