/*
 * Click handler that reloads a product page through ProductPageFragment11.loadProduct. It uses the
 * context, category id, query and sort order captured when the listener was built, so every click
 * repeats the same request.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ProductPageFragment11 owner;
    public final Context context;
    public final Long categoryId;
    public final String query;
    public final String sortOrder;

    @Override
    public final void onClick(View it) {
        owner.loadProduct(context, categoryId, query, sortOrder);
    }

    public ActionClickListener(final ProductPageFragment11 owner, final Context context,
                               final Long categoryId, final String query, final String sortOrder) {
        this.owner = owner;
        this.context = context;
        this.categoryId = categoryId;
        this.query = query;
        this.sortOrder = sortOrder;
    }
}
