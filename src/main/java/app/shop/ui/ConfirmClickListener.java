/*
 * Stores a product-loading request given at construction: ids, take and skip counts, cart filter,
 * limit and flag. On each click it calls loadProductsByIds with exactly these values, so every
 * click repeats the same request.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class ConfirmClickListener implements View.OnClickListener {
    public final Context context;
    public final CartFilter filter;
    public final Boolean flag;
    public final long[] ids;
    public final Long limit;
    public final ProductsOverviewFragment presenter;
    public final int skip;
    public final int take;
    
    public ConfirmClickListener(final ProductsOverviewFragment presenter, final Context context, final long[] ids, final int take, final int skip, final CartFilter filter, final Long limit, final Boolean flag) {
        this.presenter = presenter;
        this.context = context;
        this.ids = ids;
        this.take = take;
        this.skip = skip;
        this.filter = filter;
        this.limit = limit;
        this.flag = flag;
    }
    
    @Override
    public final void onClick(final View view) {
        // limit and flag are boxed types and are passed on as given, including null.
        this.presenter.loadProductsByIds(this.context, this.ids, this.take, this.skip, this.filter, this.limit, this.flag);
    }
}
