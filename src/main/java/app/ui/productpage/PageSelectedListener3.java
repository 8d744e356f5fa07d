package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class PageSelectedListener3 implements QuantityListener {
    public final ProductPageFragment12 owner;

    public PageSelectedListener3(ProductPageFragment12 owner) {
        this.owner = owner;
    }

    @Override
    public final void onQuantityChanged(int position) {
        d.a0.a.b_2 viewPager = this.owner.viewPager;
        // Despite the interface name, the value received is used as the pager position.
        viewPager.C = false;
        viewPager.x(position, true, false, 0);
    }
}
