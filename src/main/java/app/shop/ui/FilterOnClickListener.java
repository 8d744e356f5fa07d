/*
 * Click handler that starts checkout on the shopping cart fragment with false as the second
 * argument; the other cart click handler passes true.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

public final class FilterOnClickListener implements View.OnClickListener {
    public final Context context;
    public final ShoppingCartFragment fragment;

    public FilterOnClickListener(ShoppingCartFragment shoppingCartFragment, Context context) {
        this.fragment = shoppingCartFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ShoppingCartFragment shoppingCartFragment = this.fragment;
        Context context = this.context;
        // Clicks on an empty cart are dropped, so checkout needs at least one item.
        if (!shoppingCartFragment.cartItems.isEmpty()) {
            shoppingCartFragment.startCheckout(context, false);
        }
    }
}
