/*
 * Forwards each click to host.shareProduct, passing the Context given at construction.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class CheckoutClickListener implements View.OnClickListener
{
    public final ProductFragment2 host;
    public final Context context;
    
    public CheckoutClickListener(final ProductFragment2 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        this.host.shareProduct(this.context);
    }
}
