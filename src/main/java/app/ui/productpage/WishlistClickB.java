/*
 * Loads a product into ProductPageFragment4 on click, using the context, product id, sku and
 * handle fixed at construction. Every click repeats the same loadProduct call with those values,
 * so each listener instance is tied to one product.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class WishlistClickB implements View.OnClickListener {
    public final ProductPageFragment4 fragment;
    public final Context context;
    public final Long productId;
    public final String sku;
    public final String handle;

    @Override
    public final void onClick(View view) {
        this.fragment.loadProduct(this.context, this.productId, this.sku, this.handle);
    }

    public WishlistClickB(ProductPageFragment4 fragment, Context context, Long productId, String sku, String handle) {
        this.fragment = fragment;
        this.context = context;
        this.productId = productId;
        this.sku = sku;
        this.handle = handle;
    }
}
