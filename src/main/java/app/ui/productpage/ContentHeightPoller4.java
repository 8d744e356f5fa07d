/*
 * Runnable that polls the description WebView's content height on the presenter's handler every
 * 100 ms, measuring elapsed time from presenter.lastUpdateTime, which must be set before the first
 * post.
 */
package app.ui.productpage;

public class ContentHeightPoller4 implements Runnable {
    public final ProductPageFragment8 presenter;

    public ContentHeightPoller4(ProductPageFragment8 relatedProductsPresenter) {
        this.presenter = relatedProductsPresenter;
    }

    @Override
    public void run() {
        // Waits up to 1.5 s for the description to render before hiding the progress
        if (this.presenter.descriptionWebView.getContentHeight() <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long startTime = this.presenter.lastUpdateTime;
            long timeout = 1500;
            // For example, lastUpdateTime 1000 and a current time of 2600 give 1600 >= 1500, so
            // progress is hidden. removeCallbacksAndMessages(null) also drops every other pending
            // task on that handler.
            if (currentTimeMillis - startTime >= timeout) {
                this.presenter.hideProgress();
                this.presenter.handler.removeCallbacksAndMessages(null);
                return;
            }
            this.presenter.handler.postDelayed(this, (long) 100);
            return;
        }
        this.presenter.hideProgress();
        this.presenter.handler.removeCallbacksAndMessages(null);
    }
}
