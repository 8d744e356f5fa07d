/*
 * Click listener that stores a fragment, a context and three strings, and on each click passes
 * them to the fragment's loadOrder.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {
    public final OrderDetailsFragment2 owner;
    public final Context context;
    public final String text;
    public final String link;
    public final String label;

    /**
     * The constructor takes label, text, link in that order, and onClick passes them to loadOrder
     * in the same order.
     */
    public DialogActionClickListener(OrderDetailsFragment2 owner, Context context, String label, String text, String link) {
        this.owner = owner;
        this.context = context;
        this.label = label;
        this.text = text;
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        this.owner.loadOrder(this.context, this.label, this.text, this.link);
    }
}
