/*
 * Moves the fragment's ViewPager to the page index delivered by onQuantityChanged, with smooth
 * scrolling.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class CarouselPageListener implements QuantityListener {
    public final ProductPageFragment2 productPageFragment;

    public CarouselPageListener(ProductPageFragment2 productPageFragment) {
        this.productPageFragment = productPageFragment;
    }

    @Override // app.callbacks.QuantityListener
    public final void onQuantityChanged(int i) {
        // The value received is used directly as the page position, so it must be a valid index
        // for the pager's adapter.
        ViewPager viewPager = this.productPageFragment.viewPager;
        viewPager.setCurrentItem(i, true);
    }
}
