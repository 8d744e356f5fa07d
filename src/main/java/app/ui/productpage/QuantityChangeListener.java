/*
 * Passes each quantity value to the fragment's viewPager as the page index to show, with a smooth
 * scroll.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;

public final class QuantityChangeListener implements QuantityListener {

    public final ProductPageFragment13 fragment;

    public QuantityChangeListener(ProductPageFragment13 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityChanged(int value) {
        fragment.viewPager.setCurrentItem(value, true);
    }
}
