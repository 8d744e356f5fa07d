/*
 * Moves ProductPageFragment4's ViewPager, with smooth scrolling, to the page index that arrives as
 * onQuantityChanged's position argument.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PageSelectedListener22 implements QuantityListener {
    public final ProductPageFragment4 screen;

    @Override
    public final void onQuantityChanged(int position) {
        ViewPager viewPager = this.screen.viewPager;
        viewPager.setCurrentItem(position, true);
    }

    public PageSelectedListener22(ProductPageFragment4 product4Fragment) {
        this.screen = product4Fragment;
    }
}
