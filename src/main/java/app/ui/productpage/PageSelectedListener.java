/*
 * Quantity listener that moves the owner's ViewPager to the page index it receives, using an
 * animated transition.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PageSelectedListener implements QuantityListener {
    public final ProductPageFragment3 owner;

    @Override
    public final void onQuantityChanged(int it) {
        // smooth-scroll the pager to the selected page
        ViewPager pager = owner.viewPager;
        pager.setCurrentItem(it, true);
    }

    public PageSelectedListener(final ProductPageFragment3 owner) {
        this.owner = owner;
    }
}
