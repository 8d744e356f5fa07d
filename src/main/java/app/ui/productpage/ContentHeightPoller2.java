/*
 * Polls ProductPageFragment15's description web view every 100 ms on the fragment's handler. It
 * stops once the content height is positive or 1500 ms have passed since loadStartTime, then hides
 * the progress bar.
 */
package app.ui.productpage;

public class ContentHeightPoller2 implements Runnable {
    public final ProductPageFragment15 fragment;

    public ContentHeightPoller2(ProductPageFragment15 productPageFragment15) {
        this.fragment = productPageFragment15;
    }

    @Override
    public void run() {
        if (this.fragment.descriptionWebView.getContentHeight() <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // keep polling until the page has content or 1.5 s have passed
            if (currentTimeMillis - this.fragment.loadStartTime < 1500L) {
                this.fragment.handler.postDelayed(this, 100L);
                return;
            }
        }
        // Passing null clears every pending message and callback on that handler, not only this
        // poller.
        this.fragment.hideProgressBar();
        this.fragment.handler.removeCallbacksAndMessages(null);
    }
}
