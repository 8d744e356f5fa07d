/*
 * Click handler that hands the set given at construction to ShoppingCartFragment.loadProducts. The
 * same Set object is passed, so additions or removals made before the click are included.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.Set;

public final class SelectedSetClickListener implements View.OnClickListener {
    public final ShoppingCartFragment owner;
    public final Context context;
    public final Set selected;

    @Override
    public final void onClick(View view) {
        owner.loadProducts(context, selected);
    }

    public SelectedSetClickListener(ShoppingCartFragment shoppingCartFragment, Context context, Set set) {
        owner = shoppingCartFragment;
        this.context = context;
        selected = set;
    }
}
