/*
 * Captures a set of search parameters when it is built and, on every click, hands them unchanged
 * to the products overview fragment's loadSearchResults, so repeated clicks rerun the same search.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class ProductClickListener implements View.OnClickListener {
    public final CartFilter filter;
    public final Context context;
    /**
     * Only the array reference is kept, so changes the caller makes to its elements later are seen
     * at click time.
     */
    public final Double[] prices;
    public final int kind;
    public final Long endId;
    public final Long startId;
    public final int mode;
    public final String name;
    public final ProductsOverviewFragment presenter;

    @Override
    public final void onClick(View view) {
        // No argument is checked here; nulls pass straight through to the fragment.
        presenter.loadSearchResults(context, name, startId, endId, prices, mode, kind, filter);
    }

    public ProductClickListener(ProductsOverviewFragment presenter, Context context, String name, Long startId, Long endId,
            Double[] prices, int mode, int kind, CartFilter filter) {
        this.presenter = presenter;
        this.context = context;
        this.name = name;
        this.startId = startId;
        this.endId = endId;
        this.prices = prices;
        this.mode = mode;
        this.kind = kind;
        this.filter = filter;
    }
}
