/*
 * Click listener that carries one product's id, name and URL, fixed at construction, and on click
 * asks the owning fragment to load that product with the captured context; the clicked view itself
 * is not used.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ProductClickListener implements View.OnClickListener {
    public final ProductPageFragment6 listener;
    public final Context context;
    public final Long productId;
    public final String productName;
    public final String productUrl;

    public ProductClickListener(ProductPageFragment6 listener, Context context, Long productId, String productName, String productUrl) {
        this.listener = listener;
        this.context = context;
        this.productId = productId;
        this.productName = productName;
        this.productUrl = productUrl;
    }

    @Override
    public final void onClick(View view) {
        listener.loadProduct(context, productId, productName, productUrl);
    }
}
