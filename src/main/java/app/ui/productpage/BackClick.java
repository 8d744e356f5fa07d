package app.ui.productpage;

import android.view.View;

    /**
     * "Open" action of the added-to-cart snackbar: asks productPresenter to open the cart.
     */
    public final class BackClick implements View.OnClickListener {
        public final ProductPageFragment11 host;

        public BackClick(ProductPageFragment11 host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            host.productPresenter.openCart();
        }
    }
