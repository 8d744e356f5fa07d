package app.ui.productpage;

import android.view.View;

    /**
     * Back button. It asks productPresenter to navigate back and changes no other state.
     */
    public final class BackClick implements View.OnClickListener {
        public final ProductPageFragment11 host;

        public BackClick(ProductPageFragment11 host) {
            this.host = host;
        }

        @Override
        public void onClick(View v) {
            host.productPresenter.navigateBack();
        }
    }
