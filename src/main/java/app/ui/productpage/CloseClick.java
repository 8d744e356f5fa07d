package app.ui.productpage;

import android.view.View;

    /**
     * "Open" action of the added-to-cart snackbar: asks productPresenter to open the cart.
     */
    public final class CloseClick implements View.OnClickListener {
        public final ProductPageFragment7 screen;

        public CloseClick(ProductPageFragment7 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.productPresenter.openCart();
        }
    }
