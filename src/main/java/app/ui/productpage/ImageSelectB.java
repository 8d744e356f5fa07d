/*
 * Moves ProductPageFragment10's view pager, with smooth scrolling, to the index given to
 * onQuantityChanged, treating the value as a page position.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class ImageSelectB implements QuantityListener {
    public final ProductPageFragment10 fragment;

    @Override
    public final void onQuantityChanged(int i) {
        ViewPager pagerView = this.fragment.viewPager;
        pagerView.setCurrentItem(i, true);
    }

    public ImageSelectB(ProductPageFragment10 fragment) {
        this.fragment = fragment;
    }
}
