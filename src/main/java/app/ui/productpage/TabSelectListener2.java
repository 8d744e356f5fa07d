/*
 * Quantity callback for a ProductPageFragment9 that uses the reported number as a page index and
 * smooth-scrolls the owner's view pager to it, so 2 selects the third page.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class TabSelectListener2 implements QuantityListener {
    public final ProductPageFragment9 owner;

    @Override
    public final void onQuantityChanged(int quantity) {
        ViewPager viewPager = owner.viewPager;
        viewPager.setCurrentItem(quantity, true);
    }

    public TabSelectListener2(ProductPageFragment9 owner) {
        this.owner = owner;
    }
}
