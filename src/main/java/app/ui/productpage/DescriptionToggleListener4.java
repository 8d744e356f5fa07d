/*
 * Toggles a product description between its expanded and collapsed forms on click. It flips
 * isDescriptionExpanded and reloads the description WebView as UTF-8 HTML, setting the label to
 * read less or read more to match.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class DescriptionToggleListener4 implements View.OnClickListener {
    public final ProductPageFragment8 presenter;
    public final Context context;

    public DescriptionToggleListener4(ProductPageFragment8 relatedProductsPresenter, Context context) {
        this.presenter = relatedProductsPresenter;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment8 productSummaryFragment = this.presenter;
        Context context = this.context;
        // The flag is flipped before rendering, so expanded holds the new state; a click while the
        // flag is false expands the description.
        boolean expanded = !productSummaryFragment.isDescriptionExpanded;
        productSummaryFragment.isDescriptionExpanded = expanded;
        if (expanded) {
            productSummaryFragment.descriptionWebView.loadDataWithBaseURL(null, productSummaryFragment.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            productSummaryFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            return;
        }
        // Collapsing passes 300 instead of 0 to getDescriptionFormatted. It also forces the
        // WebView and the label visible, which the expand path leaves untouched.
        productSummaryFragment.descriptionWebView.loadDataWithBaseURL(null, productSummaryFragment.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        productSummaryFragment.descriptionWebView.setVisibility(View.VISIBLE);
        productSummaryFragment.readMoreTitle.setVisibility(View.VISIBLE);
        productSummaryFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    }
}
