package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class PageSelectedListener4 implements QuantityListener {
    public final ProductFragment2 host;

    public PageSelectedListener4(ProductFragment2 owner) {
        this.host = owner;
    }

    @Override
    public final void onQuantityChanged(int it) {
        // The reported quantity value is used directly as the pager position to move to.
        d.a0.a.b_2 viewPager = host.viewPager;
        viewPager.C = false;
        viewPager.x(it, true, false, 0);
    }
}
