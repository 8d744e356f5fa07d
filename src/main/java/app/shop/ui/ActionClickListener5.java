/*
 * Click listener that captures a fragment, a context and two strings when built, and on each click
 * passes them unchanged to the fragment's loadPaymentMethods.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ActionClickListener5 implements View.OnClickListener {
    public final LinkFragment owner;
    public final Context context;
    public final String title;
    public final String url;

    public ActionClickListener5(LinkFragment owner, Context context, String title, String url) {
        this.owner = owner;
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; only the captured values are used.
        this.owner.loadPaymentMethods(this.context, this.title, this.url);
    }
}
