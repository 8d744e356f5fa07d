/*
 * Click listener that opens the brand page for the product currently loaded on the screen.
 */
package app.ui.productpage;

import android.view.View;

    public final class BrandClick2 implements View.OnClickListener {
        public final ProductPageFragment2 screen;

        public BrandClick2(ProductPageFragment2 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // The brand id is read on each tap, from whichever product is loaded then.
            screen.productPresenter.openBrand(screen.loadedProduct.getBrandId());
        }
    }
