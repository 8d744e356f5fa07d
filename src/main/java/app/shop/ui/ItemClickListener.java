/*
 * Click listener bound to one item id: every click makes the owning PageFragment load that page
 * with the stored context, whatever view was clicked.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final PageFragment owner;
    public final Context context;
    public final long itemId;

    public ItemClickListener(PageFragment owner, Context context, long itemId) {
        this.owner = owner;
        this.context = context;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(View v) {
        owner.loadPage(context, itemId);
    }
}
