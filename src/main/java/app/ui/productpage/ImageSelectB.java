package app.ui.productpage;

import app.callbacks.QuantityListener;
import d.a0.a.b_2;

public final class ImageSelectB implements QuantityListener {
    public final ProductPageFragment10 fragment;

    /**
     * The changed value is passed straight to x on viewPager, after C is cleared.
     */
    @Override
    public final void onQuantityChanged(int i) {
        b_2 pagerView = this.fragment.viewPager;
        pagerView.C = false;
        pagerView.x(i, true, false, 0);
    }

    public ImageSelectB(ProductPageFragment10 fragment) {
        this.fragment = fragment;
    }
}
