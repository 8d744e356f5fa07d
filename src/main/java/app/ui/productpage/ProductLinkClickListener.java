/*
 * Binds one linked product's item id, SKU and label at construction. On click it asks the host to
 * load that product, passing the values unchanged, including a null itemId.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ProductLinkClickListener implements View.OnClickListener
{
    public final ProductPageFragment7 host;
    public final Context context;
    public final Long itemId;
    public final String sku;
    public final String label;
    
    public ProductLinkClickListener(final ProductPageFragment7 host, final Context context, final Long itemId, final String sku, final String label) {
        this.host = host;
        this.context = context;
        this.itemId = itemId;
        this.sku = sku;
        this.label = label;
    }
    
    @Override
    public final void onClick(final View view) {
        this.host.loadProduct(this.context, this.itemId, this.sku, this.label);
    }
}
