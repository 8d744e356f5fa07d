/*
 * Captures a search request's parameters at construction and replays them on click. It calls the
 * owning ProductsOverviewFragment's loadSearchResults with the same values in the same order. The
 * clicked view is not used, so each instance repeats the exact request it was built with.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class OrderClickListener implements View.OnClickListener {
    public final int count;
    public final Context context;
    public final Long minimumValue;
    public final String name;
    public final CartFilter option;
    public final ProductsOverviewFragment owner;
    public final int index;
    public final Long maximumValue;
    /**
     * The array reference is stored as passed, so changes made to its elements after construction
     * are seen on click.
     */
    public final Double[] values;

    public OrderClickListener(ProductsOverviewFragment owner, Context context, String name, Long minimumValue, Long maximumValue, Double[] values, int index, int count, CartFilter option) {
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
        this.values = values;
        this.index = index;
        this.count = count;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        owner.loadSearchResults(context, name, minimumValue, maximumValue, values, index, count, option);
    }
}
