package app.ui.productpage;

import android.view.View;

    /**
     * Close button. It asks productPresenter to navigate back and does nothing else.
     */
    public final class CloseClick implements View.OnClickListener {
        public final ProductPageFragment7 screen;

        public CloseClick(ProductPageFragment7 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            screen.productPresenter.navigateBack();
        }
    }
