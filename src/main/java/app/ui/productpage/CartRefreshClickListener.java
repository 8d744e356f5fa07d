/*
 * Click handler that asks ProductPageFragment2 to share the product link, passing the Context
 * captured at construction.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class CartRefreshClickListener implements View.OnClickListener {
    private final ProductPageFragment2 owner;
    private final Context context;

    public CartRefreshClickListener(ProductPageFragment2 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        owner.shareProductLink(context);
    }
}
