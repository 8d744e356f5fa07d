/*
 * Forwards a click to ProductFragment.loadProduct with the context, product id, handle and variant
 * id fixed when the listener was built. Each view therefore loads the product it was created for,
 * and any of the boxed or string values may be null if so passed.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class AddToListClickListener2 implements View.OnClickListener {
    public final ProductFragment productListPresenter;
    public final Context context;
    public final Long productId;
    public final String productHandle;
    public final String variantId;

    public AddToListClickListener2(ProductFragment productListPresenter, Context context, Long productId, String productHandle, String variantId) {
        this.productListPresenter = productListPresenter;
        this.context = context;
        this.productId = productId;
        this.productHandle = productHandle;
        this.variantId = variantId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.productListPresenter.loadProduct(this.context, this.productId, this.productHandle, this.variantId);
    }
}
