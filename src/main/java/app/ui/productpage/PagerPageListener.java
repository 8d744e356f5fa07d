/*
 * Quantity callback that moves ProductPageFragment8's ViewPager to the page whose index equals the
 * reported value, with smooth scrolling.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PagerPageListener implements QuantityListener {
    private final ProductPageFragment8 owner;

    public PagerPageListener(ProductPageFragment8 owner) {
        this.owner = owner;
    }

    @Override
    public final void onQuantityChanged(int quantity) {
        ViewPager viewPager = owner.viewPager;
        viewPager.setCurrentItem(quantity, true);
    }
}
