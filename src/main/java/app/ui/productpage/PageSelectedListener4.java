/*
 * Turns a quantity-changed callback into page navigation. The received int becomes the index of
 * the host ViewPager's page, which is scrolled to with animation.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PageSelectedListener4 implements QuantityListener {
    public final ProductFragment2 host;

    public PageSelectedListener4(ProductFragment2 owner) {
        this.host = owner;
    }

    @Override
    public final void onQuantityChanged(int it) {
        ViewPager viewPager = host.viewPager;
        viewPager.setCurrentItem(it, true);
    }
}
