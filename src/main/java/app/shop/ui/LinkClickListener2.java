/*
 * Keeps the context, title and URL given at construction and, on click, passes them to the owning
 * LinkFragment's checkSubmittedOrder; the clicked view is ignored.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class LinkClickListener2 implements View.OnClickListener {
    public final Context context;
    public final String title;
    public final String url;
    public final LinkFragment owner;

    public LinkClickListener2(LinkFragment owner, Context context, String title, String url) {
        this.owner = owner;
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        owner.checkSubmittedOrder(context, title, url);
    }
}
