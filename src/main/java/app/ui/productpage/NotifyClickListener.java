/*
 * Click listener that, on any tap, calls loadProduct on its ProductPageFragment owner with values
 * captured at construction, so what loads is fixed when the listener is built and not read from
 * the clicked view.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class NotifyClickListener implements View.OnClickListener {
    public final ProductPageFragment owner;
    public final Context firstArg;
    public final Long secondArg;
    public final String firstArgs;
    public final String secondArgs;

    @Override
    public final void onClick(View v) {
        owner.loadProduct(this.firstArg, this.secondArg, this.firstArgs, this.secondArgs);
    }

    public NotifyClickListener(ProductPageFragment owner, Context context, Long productId,
            String categoryId, String productIds) {
        // The generic fields map in order: firstArg is the context, secondArg the product id,
        // firstArgs the category id, secondArgs the product-id string.
        this.owner = owner;
        this.firstArg = context;
        this.secondArg = productId;
        this.firstArgs = categoryId;
        this.secondArgs = productIds;
    }
}
