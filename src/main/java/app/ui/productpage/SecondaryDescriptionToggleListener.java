/*
 * Flips host.isDescriptionExpanded on each click and reloads the description web view with HTML
 * from the loaded product.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class SecondaryDescriptionToggleListener implements View.OnClickListener
{
    public final ProductPageFragment3 host;
    public final Context context;
    
    public SecondaryDescriptionToggleListener(final ProductPageFragment3 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment3 host = this.host;
        final Context context = this.context;
        host.isDescriptionExpanded ^= true;
        if (host.isDescriptionExpanded) {
            // In the expanded state the description is formatted with 0 as the second argument,
            // and the title switches to read_less.
            host.descriptionWebView.loadDataWithBaseURL(null, host.loadProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            host.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        }
        else {
            // In the collapsed state the description is formatted with 300. The web view and the
            // title are made visible again, and the title shows read_more.
            host.descriptionWebView.loadDataWithBaseURL(null, host.loadProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
            host.descriptionWebView.setVisibility(View.VISIBLE);
            host.readMoreTitle.setVisibility(View.VISIBLE);
            host.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }
    }
}
