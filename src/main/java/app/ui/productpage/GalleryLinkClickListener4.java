/*
 * Click listener that stores a product's id, name and type when it is created. When tapped, it
 * asks ProductFragment2 to load that product, using the stored context.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class GalleryLinkClickListener4 implements View.OnClickListener {
    public final ProductFragment2 presenter;
    public final Context context;
    public final Long itemId;
    public final String itemName;
    public final String itemType;

    public GalleryLinkClickListener4(ProductFragment2 presenter, Context context, Long itemId, String itemName, String itemType) {
        this.presenter = presenter;
        this.context = context;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
    }

    @Override
    public final void onClick(View it) {
        // The tapped view is ignored, so one instance always loads the same product.
        presenter.loadProduct(context, itemId, itemName, itemType);
    }

}
