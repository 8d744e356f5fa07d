/*
 * Polls the owner's description WebView every 100 ms until it reports a positive content height or
 * 1.5 s have passed since owner.lastUpdateTime, then hides the loading state. At most about 15
 * reposts happen before it gives up.
 */
package app.ui.productpage;

public class ContentHeightPoller implements Runnable {

    public final ProductPageFragment14 owner;


    @Override
    public void run() {
        // keep polling while the page has no height, for at most 1.5 s
        if (owner.descriptionWebView.getContentHeight() <= 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - owner.lastUpdateTime < 1500L) {
                this.owner.handler.postDelayed(this, 100L);
                return;
            }
        }
        // Reached either because the content has a height or because the time limit expired; the
        // loading state is hidden in both cases.
        owner.hideLoading();
        // Removes every pending callback and message on the owner's handler, not only this poller.
        this.owner.handler.removeCallbacksAndMessages(null);
    }

    public ContentHeightPoller(final ProductPageFragment14 owner) {
        this.owner = owner;
    }
}
