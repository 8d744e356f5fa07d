/*
 * Adapts a QuantityListener to the product page's ViewPager. The integer reported as a quantity is
 * used directly as the zero-based page index, so a value of 2 moves to the third page.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements QuantityListener {
    public final ProductPageFragment fragment;

    public PageChangeListener(ProductPageFragment storeFragment) {
        this.fragment = storeFragment;
    }

    @Override
    public final void onQuantityChanged(int quantity) {
        // Smooth-scrolls the pager to the given page
        ViewPager viewPager = this.fragment.viewPager;
        viewPager.setCurrentItem(quantity, true);
    }
}
