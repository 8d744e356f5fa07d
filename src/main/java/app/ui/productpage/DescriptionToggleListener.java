/*
 * Toggles the loaded product's description between expanded and collapsed on each click by
 * flipping host.isDescriptionExpanded. The web view is reloaded with HTML from
 * getDescriptionFormatted.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class DescriptionToggleListener implements View.OnClickListener
{
    public final ProductPageFragment4 host;
    public final Context context;
    
    public DescriptionToggleListener(final ProductPageFragment4 host, final Context context) {
        this.host = host;
        this.context = context;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment4 host = this.host;
        final Context context = this.context;
        host.isDescriptionExpanded ^= true;
        if (host.isDescriptionExpanded) {
            // In the expanded state the description is formatted with 0 as the second argument,
            // and the title switches to read_less.
            host.descriptionWebView.loadDataWithBaseURL(null, host.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            host.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        }
        else {
            // In the collapsed state the description is formatted with 300. The web view and the
            // title are both set visible again, and the title switches to read_more.
            host.descriptionWebView.loadDataWithBaseURL(null, host.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
            host.descriptionWebView.setVisibility(View.VISIBLE);
            host.readMoreTitle.setVisibility(View.VISIBLE);
            host.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }
    }
}
