/*
 * Click listener that passes the loaded product's specifications to productPresenter for display.
 */
package app.ui.productpage;

import android.view.View;

    public final class SpecificationsClick implements View.OnClickListener {
        public final ProductPageFragment8 screen;

        public SpecificationsClick(ProductPageFragment8 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // The specifications are read at tap time, so a product must already be loaded.
            screen.productPresenter.showSpecifications(screen.loadedProduct.getSpecifications());
        }
    }
