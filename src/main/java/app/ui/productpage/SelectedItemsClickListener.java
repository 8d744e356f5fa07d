/*
 * Reopens the option dialog when the product has options and variants and the selections do not
 * match every attribute. Otherwise it starts the express checkout.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.shop.util.ShopUtils2;

public final class SelectedItemsClickListener implements View.OnClickListener
{
    public final ProductFragment host;
    public final Context context;
    
    public SelectedItemsClickListener(final ProductFragment host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductFragment host = this.host;
        final Context context = this.context;
        if (!host.productOptions.isEmpty() && !host.productVariants.isEmpty() && !ShopUtils2.allAttributesMatch(host.productOptions, host.selectedOptions)) {
            host.showOptionDialog(context, host.selectedOptions, true);
        }
        else {
            // A new ArrayList copy of the selections is passed, separate from
            // host.selectedOptions.
            host.checkoutExpress(context, new ArrayList<>(host.selectedOptions));
        }
    }
}
