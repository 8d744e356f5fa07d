/*
 * Click listener that captures a product id, an option index, a value index and a CartFilter when
 * built. On click it passes them with its context to the owning ProductsOverviewFragment's
 * loadProductsByCategory, so each instance always reloads with the same fixed selection.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.network.CartFilter;

public final class OptionClickListener2 implements View.OnClickListener {

    public final ProductsOverviewFragment owner;
    public final Context context;
    public final long productId;
    public final int optionIndex;
    public final int valueIndex;
    public final CartFilter selection;

    public OptionClickListener2(ProductsOverviewFragment owner, Context context, long productId, int optionIndex, int valueIndex, CartFilter selection) {
        this.owner = owner;
        this.context = context;
        this.productId = productId;
        this.optionIndex = optionIndex;
        this.valueIndex = valueIndex;
        this.selection = selection;
    }

    @Override
    public final void onClick(View v) {
        owner.loadProductsByCategory(context, productId, optionIndex, valueIndex, selection);
    }
}
