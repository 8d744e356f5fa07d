package app.ui.productpage;

import android.view.View;

    /**
     * "Open" action of the added-to-cart snackbar: asks productPresenter to open the cart.
     */
    public final class RetryClick implements View.OnClickListener {
        public final ProductPageFragment5 screen;

        public RetryClick(ProductPageFragment5 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View view) {
            screen.productPresenter.openCart();
        }
    }
