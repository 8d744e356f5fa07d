package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class VariantSelectListener implements QuantityListener
{
    public final ProductFragment owner;
    
    public VariantSelectListener(final ProductFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onQuantityChanged(final int currentItem) {
        final d.a0.a.b_2 viewPager = this.owner.viewPager;
        // Smooth-scroll the pager to the selected page
        viewPager.C = false;
        viewPager.x(currentItem, true, false, 0);
    }
}
