package app.ui.productpage;

import app.callbacks.QuantityListener;

    /**
     * Passes index unchanged to the pager's x call and resets C first each time. No range check is
     * made here.
     */
    public final class PageSelectListener implements QuantityListener {
        public final ProductPageFragment7 screen;

        public PageSelectListener(ProductPageFragment7 screen) {
            this.screen = screen;
        }

        @Override
        public void onQuantityChanged(int index) {
            d.a0.a.b_2 vp = screen.viewPager;
            vp.C = false;
            vp.x(index, true, false, 0);
        }
    }
