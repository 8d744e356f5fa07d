/*
 * Stores a product's id, name and URL along with a context when created, then forwards them
 * unchanged to the owning fragment's loadProduct on each click, whichever view was clicked.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ProductClickListener2 implements View.OnClickListener {
    public final ProductPageFragment15 owner;
    public final Context context;
    public final Long productId;
    public final String productName;
    public final String productUrl;

    public ProductClickListener2(ProductPageFragment15 owner, Context context, Long productId, String productName, String productUrl) {
        this.owner = owner;
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
    }

    @Override
    public final void onClick(View view) {
        owner.loadProduct(context, productId, productName, productUrl);
    }
}
