/*
 * Moves the owner's ViewPager to the index passed to onQuantityChanged, treating that int as a
 * page position.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class TabSelectListener implements QuantityListener
{
    public final ProductPageFragment6 owner;
    
    public TabSelectListener(final ProductPageFragment6 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onQuantityChanged(final int currentItem) {
        final ViewPager viewPager = this.owner.viewPager;
        // Smooth-scroll the pager to the selected page
        viewPager.setCurrentItem(currentItem, true);
    }
}
