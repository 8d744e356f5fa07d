/*
 * Turns a click into a call to LinkFragment.loadPaymentMethods with the context, label and url
 * captured at construction, so each instance always loads the same link.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    public final LinkFragment host;
    public final Context context;
    public final String label;
    public final String url;

    public LinkClickListener(LinkFragment host, Context context, String label, String url) {
        this.host = host;
        this.context = context;
        this.label = label;
        this.url = url;
    }

    @Override
    public void onClick(final View view) {
        host.loadPaymentMethods(context, label, url);
    }
}
