package app.ui.productpage;

/**
 * Re-posts itself on the fragment's handler. The 1.5 s window is measured from lastExpandTime.
 */
public class ContentHeightPoller3 implements Runnable {
    public final ProductPageFragment2 screen;

    public ContentHeightPoller3(ProductPageFragment2 productPageFragment2) {
        this.screen = productPageFragment2;
    }

    @Override
    public void run() {
        // Keeps polling every 100 ms until the description has a height or 1.5 s have passed.
        if (this.screen.descriptionWebView.getContentHeight() <= 0) {
            if (System.currentTimeMillis() - this.screen.lastExpandTime < 1500L) {
                this.screen.handler.postDelayed(this, 100L);
                return;
            }
        }
        // Clearing the handler stops repeat polls, but it also removes any other callbacks pending
        // on it.
        this.screen.hideProductProgress();
        this.screen.handler.removeCallbacksAndMessages(null);
    }
}
