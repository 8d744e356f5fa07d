package app.shop.ui;

import android.webkit.WebViewClient;

/**
 * Keeps the pages opened from links inside the fragment's WebView.
 */
public class WebViewFragmentClient extends WebViewClient {
    public final WebViewFragment owner;

    public WebViewFragmentClient(WebViewFragment owner) {
        this.owner = owner;
    }
}
