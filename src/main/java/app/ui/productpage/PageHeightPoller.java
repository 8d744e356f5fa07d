package app.ui.productpage;

public class PageHeightPoller implements Runnable {
    public final ProductPageFragment5 owner;

    public PageHeightPoller(ProductPageFragment5 themeFragment) {
        this.owner = themeFragment;
    }

    // Polls until the description has rendered or 1.5 s have passed since it was toggled.
    @Override
    public void run() {
        if (this.owner.descriptionWebView.getContentHeight() <= 0) {
            if (System.currentTimeMillis() - this.owner.descriptionToggleTimeMillis < 1500) {
                // Re-checks every 100 ms, so at most about 15 checks fit in the 1.5 s window.
                this.owner.handler.postDelayed(this, 100);
                return;
            }
        }
        // Clears every pending callback and message on the owner's handler, not only this poller.
        this.owner.hideLoading();
        this.owner.handler.removeCallbacksAndMessages(null);
    }
}
