/*
 * Click handler that replays a category product load with the category id, offset, limit and
 * filter captured at construction, so the same request can be repeated unchanged.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class VariantClickListener implements View.OnClickListener {
    public final Context context;
    public final CartFilter filter;
    public final int offset;
    public final int limit;
    public final long categoryId;
    public final ProductsOverviewFragment fragment;

    public VariantClickListener(ProductsOverviewFragment orderListFragment, Context context, long categoryId, int offset, int limit, CartFilter cartFilter) {
        this.fragment = orderListFragment;
        this.context = context;
        this.categoryId = categoryId;
        this.offset = offset;
        this.limit = limit;
        this.filter = cartFilter;
    }

    @Override
    public final void onClick(View view) {
        // The same stored filter object is passed on each time, so later changes to that object
        // affect the next click.
        this.fragment.loadProductsByCategory(this.context, this.categoryId, this.offset, this.limit, this.filter);
    }
}
