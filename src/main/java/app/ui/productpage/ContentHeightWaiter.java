package app.ui.productpage;

public class ContentHeightWaiter implements Runnable {
    public final ProductPageFragment3 owner;

    public ContentHeightWaiter(ProductPageFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Polls until the web view has content or 1.5 seconds have passed since loading started
        if (this.owner.descriptionWebView.getContentHeight() <= 0 && System.currentTimeMillis() - this.owner.loadingStartTime < 1500L) {
            // Polls every 100 ms, so content that never appears gives up after about 15 polls.
            this.owner.handler.postDelayed(this, 100L);
        } else {
            this.owner.hideLoading();
            // Clears every pending callback and message on the handler, not only this runnable, so
            // no later poll runs.
            this.owner.handler.removeCallbacksAndMessages(null);
        }
    }
}
