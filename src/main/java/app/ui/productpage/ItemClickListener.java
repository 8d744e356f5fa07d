/*
 * Captures an item id, brand id and name when built, and on click passes them with the context to
 * ProductPageFragment11.loadProduct. Each clickable item therefore needs its own listener.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ProductPageFragment11 screen;
    public final Context context;
    public final Long itemId;
    public final String brandId;
    public final String name;

    @Override
    public final void onClick(View view) {
        this.screen.loadProduct(this.context, this.itemId, this.brandId, this.name);
    }

    public ItemClickListener(ProductPageFragment11 product11Fragment, Context context, Long itemId, String brandId, String name) {
        this.screen = product11Fragment;
        this.context = context;
        this.itemId = itemId;
        this.brandId = brandId;
        this.name = name;
    }
}
