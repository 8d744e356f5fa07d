/*
 * Expands or collapses the description of ProductPageFragment9 on click. It flips
 * isDescriptionExpanded, reloads the WebView as UTF-8 HTML from the fragment's product and sets
 * the read-more / read-less text.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class ToggleDetailsClickListener implements View.OnClickListener {
    public final ProductPageFragment9 productSummaryFragment;
    public final Context context;

    public ToggleDetailsClickListener(ProductPageFragment9 productSummaryFragment, Context context) {
        this.productSummaryFragment = productSummaryFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment9 productSummaryFragment = this.productSummaryFragment;
        Context context = this.context;
        // Toggling first means the branch below acts on the state after the click.
        productSummaryFragment.isDescriptionExpanded = !productSummaryFragment.isDescriptionExpanded;
        if (productSummaryFragment.isDescriptionExpanded) {
            // Only the second argument of getDescriptionFormatted differs between the two states:
            // 0 when expanded and 300 when collapsed.
            productSummaryFragment.descriptionWebView.loadDataWithBaseURL(null, productSummaryFragment.product.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            productSummaryFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            return;
        }
        productSummaryFragment.descriptionWebView.loadDataWithBaseURL(null, productSummaryFragment.product.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        // The collapse path is the only one that sets the WebView and title visible (0 is
        // View.VISIBLE).
        productSummaryFragment.descriptionWebView.setVisibility(0);
        productSummaryFragment.readMoreTitle.setVisibility(0);
        productSummaryFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    }
}
