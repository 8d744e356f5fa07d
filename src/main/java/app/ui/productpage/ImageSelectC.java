/*
 * Moves ProductPageFragment11's imagePager, with smooth scrolling, to the index given to
 * onQuantityChanged, treating the value as a page position.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

public final class ImageSelectC implements QuantityListener {
    public final ProductPageFragment11 fragment;

    @Override
    public final void onQuantityChanged(int i) {
        ViewPager pagerView = this.fragment.imagePager;
        pagerView.setCurrentItem(i, true);
    }

    public ImageSelectC(ProductPageFragment11 fragment) {
        this.fragment = fragment;
    }
}
