/*
 * Click handler that reloads ProductPageFragment15 with another product, whose id, name and url
 * were captured when the listener was built.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ProductWishlistClickListener2 implements View.OnClickListener {
    private final ProductPageFragment15 owner;
    private final Context context;
    private final Long productId;
    private final String productName;
    private final String productUrl;

    public ProductWishlistClickListener2(ProductPageFragment15 owner, Context context, Long productId, String productName, String productUrl) {
        this.owner = owner;
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
    }

    @Override
    public final void onClick(View view) {
        // Every click passes the same stored values, so each listener instance stays bound to a
        // single product.
        owner.loadProduct(context, productId, productName, productUrl);
    }
}
