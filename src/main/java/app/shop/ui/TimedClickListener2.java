/*
 * Click handler that asks the page fragment to load the page for the key and context captured when
 * this listener was built.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class TimedClickListener2 implements View.OnClickListener {
    public final PageFragment owner;
    public final Context context;
    public final long itemKey;

    @Override
    public final void onClick(View v) {
        this.owner.loadPage(this.context, this.itemKey);
    }

    public TimedClickListener2(PageFragment owner, Context context, long key) {
        this.owner = owner;
        this.context = context;
        this.itemKey = key;
    }

}
