/*
 * Dialog button handler that switches the WebView to a fixed user-agent string, clears the shared
 * handled flag and reloads a page. It loads the converted form of a listed URI whose host matches
 * the current URI's host, or otherwise the current URI itself.
 */
package app.shop.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import app.shop.util.ShopUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public final class UserAgentDialogClickListener implements DialogInterface.OnClickListener {
    public final WebView webView;
    public final boolean[] handled;
    public final ArrayList uris;
    public final Uri uri;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebView webView2 = webView;
        boolean[] zArr = handled;
        ArrayList arrayList = uris;
        Uri uri2 = uri;
        webView2.getSettings().setUserAgentString("Mozilla/5.0 (Linux) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36");
        // handled is a one-element array shared with whoever built the listener, so the write to
        // index 0 is visible there.
        zArr[0] = false;
        Uri uri3 = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Uri uri4 = (Uri) it.next();
            if (uri2 != null && uri2.getHost().equalsIgnoreCase(uri4.getHost())) {
                // The loop never breaks, so when several URIs match, the last one wins; hosts are
                // compared ignoring case.
                uri3 = ShopUtils2.toUri(uri4.toString(), true);
            }
        }
        if (uri3 != null) {
            webView2.loadUrl(uri3.toString());
        } else {
            // With a null uri, the WebView is given an empty string.
            webView2.loadUrl(uri2 == null ? "" : uri2.toString());
        }
    }

    public UserAgentDialogClickListener(WebView webView2, boolean[] zArr, ArrayList arrayList, Uri uri2) {
        webView = webView2;
        handled = zArr;
        uris = arrayList;
        uri = uri2;
    }
}
