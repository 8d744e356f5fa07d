/*
 * Bridges a QuantityListener callback to the product page's ViewPager, treating the reported index
 * as a page position.
 */
package app.ui.productpage;

import app.callbacks.QuantityListener;
import androidx.viewpager.widget.ViewPager;

    public final class PageSelectListener implements QuantityListener {
        public final ProductPageFragment7 screen;

        public PageSelectListener(ProductPageFragment7 screen) {
            this.screen = screen;
        }

        @Override
        public void onQuantityChanged(int index) {
            ViewPager vp = screen.viewPager;
            // Passing true makes the pager animate to the page.
            vp.setCurrentItem(index, true);
        }
    }
