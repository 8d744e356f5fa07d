/*
 * Smooth-scrolls the owner's ViewPager to the index that onQuantityChanged receives.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class VariantSelectListener implements QuantityListener
{
    public final ProductFragment owner;
    
    public VariantSelectListener(final ProductFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onQuantityChanged(final int currentItem) {
        final ViewPager viewPager = this.owner.viewPager;
        // Smooth-scroll the pager to the selected page
        viewPager.setCurrentItem(currentItem, true);
    }
}
