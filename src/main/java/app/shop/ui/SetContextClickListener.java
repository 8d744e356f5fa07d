/*
 * Reloads the shopping cart's products through loadProducts, passing the Context and raw Set given
 * at construction, so every click reuses the same set reference.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import java.util.Set;

public final class SetContextClickListener implements View.OnClickListener {

    public final ShoppingCartFragment host;
    public final Context context;
    public final Set types;

    public SetContextClickListener(ShoppingCartFragment host, Context context, Set types) {
        this.host = host;
        this.context = context;
        this.types = types;
    }

    @Override
    public final void onClick(View view) {
        host.loadProducts(context,types);
    }
}
