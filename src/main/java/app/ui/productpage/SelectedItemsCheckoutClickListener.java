/*
 * Checks the chosen options before express checkout. When the product has options and variants but
 * the selections do not match every attribute, the option dialog reopens with the current choices.
 * Otherwise checkout starts.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.shop.util.ShopUtils2;

public final class SelectedItemsCheckoutClickListener implements View.OnClickListener
{
    public final ProductPageFragment11 host;
    public final Context context;
    
    public SelectedItemsCheckoutClickListener(final ProductPageFragment11 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment11 host = this.host;
        final Context context = this.context;
        if (!host.productOptions.isEmpty() && !host.productVariants.isEmpty() && !ShopUtils2.allAttributesMatch(host.productOptions, host.selectedOptions)) {
            host.showOptionDialog(context, host.selectedOptions, true);
        }
        else {
            // The checkout receives a new ArrayList copy, so later changes to host.selectedOptions
            // do not touch the list it was given.
            host.startExpressCheckout(context, new ArrayList<>(host.selectedOptions));
        }
    }
}
