/*
 * Forwards a click to ProductPageFragment8.loadProduct with the context, product id, handle and
 * variant id fixed when the listener was created. The same listener always loads the same product,
 * and those arguments are passed through unchanged, nulls included.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ShippingClickListener implements View.OnClickListener {
    public final ProductPageFragment8 relatedProductsPresenter;
    public final Context context;
    public final Long productId;
    public final String productHandle;
    public final String variantId;

    public ShippingClickListener(ProductPageFragment8 relatedProductsPresenter, Context context, Long productId, String productHandle, String variantId) {
        this.relatedProductsPresenter = relatedProductsPresenter;
        this.context = context;
        this.productId = productId;
        this.productHandle = productHandle;
        this.variantId = variantId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.relatedProductsPresenter.loadProduct(this.context, this.productId, this.productHandle, this.variantId);
    }
}
