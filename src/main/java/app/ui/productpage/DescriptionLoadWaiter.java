/*
 * Polls ProductPageFragment13's description WebView every 100 ms. It stops once the WebView has
 * content or 1500 ms have passed since viewStartTime, then hides the loading progress.
 */
package app.ui.productpage;

public class DescriptionLoadWaiter implements Runnable {

    private final ProductPageFragment13 page;

    public DescriptionLoadWaiter(ProductPageFragment13 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if ((page.descriptionWebView.getContentHeight() > 0)
                || (System.currentTimeMillis() - page.viewStartTime >= 1500)) {
            page.hideLoadingProgress();

            // Passing null removes every callback and message on that handler, which ends this
            // poll.
            page.handler.removeCallbacksAndMessages(null);
        }
        else {
            page.handler.postDelayed(this, 100);
        }
    }
}
