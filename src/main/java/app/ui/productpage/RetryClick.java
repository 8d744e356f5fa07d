package app.ui.productpage;

import android.view.View;

    /**
     * Only navigates back through productPresenter; nothing is reloaded here.
     */
    public final class RetryClick implements View.OnClickListener {
        public final ProductPageFragment5 screen;

        public RetryClick(ProductPageFragment5 screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View view) {
            screen.productPresenter.navigateBack();
        }
    }
