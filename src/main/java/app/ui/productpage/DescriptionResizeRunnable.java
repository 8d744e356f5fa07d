/*
 * Polls the fragment's description WebView until it has content height or the time budget runs
 * out, then hides the progress bar.
 */
package app.ui.productpage;

public class DescriptionResizeRunnable implements Runnable {
    public final ProductPageFragment9 target;

    public DescriptionResizeRunnable(ProductPageFragment9 target2) {
        this.target = target2;
    }

    @Override
    public void run() {
        // Keep polling until the description has rendered or 1.5 s have passed
        if (this.target.descriptionWebView.getContentHeight() <= 0) {
            // Example: if the last update was at 0 ms, a check at 1400 ms with no height reposts;
            // at 1500 ms or later the loop stops.
            if (System.currentTimeMillis() - this.target.lastDescriptionUpdateTime < 1500L) {
                this.target.handler.postDelayed(this, 100L);
                return;
            }
        }
        this.target.hideProgressBar();
        // Passing null clears every pending callback and message on this handler, not only this
        // runnable.
        this.target.handler.removeCallbacksAndMessages(null);
    }
}
