/*
 * Reuses the quantity callback to move the fragment's view pager.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class PageSelectedListener3 implements QuantityListener {
    public final ProductPageFragment12 owner;

    public PageSelectedListener3(ProductPageFragment12 owner) {
        this.owner = owner;
    }

    @Override
    public final void onQuantityChanged(int position) {
        ViewPager viewPager = this.owner.viewPager;
        // The reported value is taken as a page index, and true makes the pager scroll smoothly
        // rather than jump.
        viewPager.setCurrentItem(position, true);
    }
}
