/*
 * Click handler that reloads ProductPageFragment14 with another product, whose id, name and url
 * were fixed when the listener was built.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class AltWishlistClickListener implements View.OnClickListener {
    private final ProductPageFragment14 owner;
    private final Context context;
    private final Long productId;
    private final String productName;
    private final String productUrl;

    public AltWishlistClickListener(ProductPageFragment14 owner, Context context, Long productId, String productName, String productUrl) {
        this.owner = owner;
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
    }

    @Override
    public final void onClick(View view) {
        // Every click passes the same captured values, so one listener instance is tied to one
        // product.
        owner.loadProduct(context, productId, productName, productUrl);
    }
}
