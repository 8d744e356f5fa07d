/*
 * Polls ProductPageFragment12's description WebView every 100 ms. It stops once the WebView has
 * content or 1500 ms have passed since lastLoadTimeMillis, then hides the loading indicator.
 */
package app.ui.productpage;

public class SpecificationsLoadWaiter implements Runnable {

    private final ProductPageFragment12 page;

    public SpecificationsLoadWaiter(ProductPageFragment12 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if ((page.descriptionWebView.getContentHeight() > 0)
                || (System.currentTimeMillis() - page.lastLoadTimeMillis >= 1500)) {
            page.hideLoading();

            // Passing null clears every pending callback and message on the handler, which ends
            // this poll.
            page.handler.removeCallbacksAndMessages(null);
        }
        else {
            // Reposting itself keeps the check going until one of the two conditions holds.
            page.handler.postDelayed(this, 100);
        }
    }
}
