package app.ui.productpage;

/**
 * Waits for the description web view to render before hiding its progress bar.
 */
public class DelayedContentCheckRunnable implements Runnable {
    public final ProductPageFragment6 fragment;

    public DelayedContentCheckRunnable(ProductPageFragment6 productPageFragment) {
        this.fragment = productPageFragment;
    }

    // Polls every 100 ms for up to 1.5 s until the web view has content, then hides the progress bar.
    @Override
    public void run() {
        ProductPageFragment6 theFragment = fragment;
        if (fragment.descriptionWebView.getContentHeight() <= 0) {
            // For example, 1400 ms after lastExpandTime it polls again, while at 1600 ms it gives
            // up. Content with a height above 0 ends the wait at once.
            if (System.currentTimeMillis() - theFragment.lastExpandTime < 1500) {
                theFragment.handler.postDelayed(this, 100L);
                return;
            }
        }
        fragment.hideProgressBar();
        // Clears every pending callback on this handler, so no queued poll runs after the bar is
        // hidden.
        fragment.handler.removeCallbacksAndMessages(null);
    }
}
