/*
 * Forwards each click to host.shareProduct, passing the Context given at construction.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ProductShareClickListener implements View.OnClickListener
{
    public final ProductPageFragment4 host;
    public final Context context;
    
    public ProductShareClickListener(final ProductPageFragment4 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        this.host.shareProduct(this.context);
    }
}
