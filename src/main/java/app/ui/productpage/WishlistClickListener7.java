/*
 * Forwards a click to ProductPageFragment13.loadProduct with the context, product id, handle and
 * variant id held since construction. Each view built with this listener therefore always reloads
 * the same product, passing the stored values, nulls included.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class WishlistClickListener7 implements View.OnClickListener {
    public final ProductPageFragment13 wishlistPresenter;
    public final Context context;
    public final Long productId;
    public final String productHandle;
    public final String variantId;

    public WishlistClickListener7(ProductPageFragment13 wishlistPresenter, Context context, Long productId, String productHandle, String variantId) {
        this.wishlistPresenter = wishlistPresenter;
        this.context = context;
        this.productId = productId;
        this.productHandle = productHandle;
        this.variantId = variantId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.wishlistPresenter.loadProduct(this.context, this.productId, this.productHandle, this.variantId);
    }
}
