package app.ui.productpage;

import android.content.Context;
import android.view.View;

/**
 * Click handler that passes its stored context, product id, category id and product id list
 * unchanged to the owner's loadProduct.
 */
public final class WishlistClickListener5 implements View.OnClickListener {
    public final ProductFragment2 owner;
    public final Context firstArg;
    public final Long secondArg;
    public final String firstArgs;
    public final String secondArgs;

    @Override
    public final void onClick(View v) {
        owner.loadProduct(this.firstArg, this.secondArg, this.firstArgs, this.secondArgs);
    }

    public WishlistClickListener5(ProductFragment2 owner, Context context, Long productId,
            String categoryId, String productIds) {
        this.owner = owner;
        this.firstArg = context;
        this.secondArg = productId;
        this.firstArgs = categoryId;
        this.secondArgs = productIds;
    }
}
