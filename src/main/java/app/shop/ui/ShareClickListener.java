/*
 * Click handler that calls OrderDetailsFragment.checkPaymentStatus with the context, url and title
 * it was built with; those strings are fixed per listener and not read at click time.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    public final OrderDetailsFragment owner;
    public final Context context;
    public final String url;
    public final String title;

    @Override
    public final void onClick(View view) {
        owner.checkPaymentStatus(context, url, title);
    }

    public ShareClickListener(OrderDetailsFragment orderDetailsFragment, Context context, String str, String str2) {
        owner = orderDetailsFragment;
        this.context = context;
        url = str;
        title = str2;
    }
}
