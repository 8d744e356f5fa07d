/*
 * Mirrors WebView load progress into WebViewFragment's progress bar and hides the bar once
 * progress reaches 100; nothing here shows it again for a later load.
 */
package app.shop.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {
    public final WebViewFragment owner;

    public ProgressWebChromeClient(WebViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        owner.progressBar.setProgress(progress);
        if (progress == 100) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
