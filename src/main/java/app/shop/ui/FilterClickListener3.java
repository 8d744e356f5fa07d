/*
 * Click handler that passes a brand id, position, count and CartFilter to
 * ProductsOverviewFragment.loadProductsByBrand. All of these are fixed when the listener is built,
 * so different values need a new listener.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class FilterClickListener3 implements View.OnClickListener {
    public final ProductsOverviewFragment owner;
    public final Context context;
    public final long id;
    public final int position;
    public final int count;
    public final CartFilter filter;

    @Override
    public final void onClick(View view) {
        owner.loadProductsByBrand(context, id, position, count, filter);
    }

    public FilterClickListener3(ProductsOverviewFragment productsOverviewFragment, Context context, long j, int i, int i2, CartFilter cartFilter) {
        owner = productsOverviewFragment;
        this.context = context;
        id = j;
        position = i;
        count = i2;
        filter = cartFilter;
    }
}
