/*
 * Polls the fragment's description WebView every 100 ms until it reports a content height above
 * zero or 1500 ms have passed since lastExpandTime. It then hides the loading state and clears
 * every pending callback and message on the shared handler.
 */
package app.ui.productpage;

public class CartWebViewPoller implements Runnable {

    public final ProductFragment2 fragment;

    public CartWebViewPoller(ProductFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (fragment.descriptionWebView.getContentHeight() > 0 ||
                System.currentTimeMillis() - fragment.lastExpandTime >= 1500L) {

            fragment.hideLoadingState();
            fragment.handler.removeCallbacksAndMessages(null);

        } else {

            //content not yet displayed, wait a bit
            fragment.handler.postDelayed(this, 100);
        }

    }
}
