/*
 * Click listener that captures a product's id, name and type, together with a context. On tap it
 * asks ProductPageFragment to load that product.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

final public class RelatedProductLinkClickListener2 implements View.OnClickListener {
    public final ProductPageFragment presenter;
    public final Long itemId;
    public final String itemName;
    public final String itemType;
    public final Context context;

    public RelatedProductLinkClickListener2(ProductPageFragment presenter,
                                           Context context,
                                           Long itemId,
                                           String itemName,
                                           String itemType) {
        this.presenter = presenter;
        this.context = context;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
    }

    @Override
    public final void onClick(final View v) {
        // The tapped view is not used, and every argument comes from the constructor, so one
        // instance always targets the same product.
        presenter.loadProduct(context, itemId, itemName, itemType);
    }
}
