/*
 * Reruns itself every 100 ms on the fragment's handler until the description WebView has a content
 * height above zero or 1500 ms have passed since descriptionToggleTime. It then hides progress and
 * removes every callback and message from that handler.
 */
package app.ui.productpage;

public class ProductWebViewPoller implements Runnable {

    public final ProductPageFragment10 fragment;

    public ProductWebViewPoller(ProductPageFragment10 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (fragment.descriptionWebView.getContentHeight() > 0 ||
                System.currentTimeMillis() - fragment.descriptionToggleTime >= 1500L) {

            fragment.hideProgress();
            fragment.handler.removeCallbacksAndMessages(null);

        } else {

            //content not yet displayed, wait a bit
            fragment.handler.postDelayed(this, 100);
        }

    }
}
