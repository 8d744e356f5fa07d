/*
 * Flips the expanded flag of ProductPageFragment10's description and reloads the web view. When
 * expanded, it shows the description formatted with 0 as the second argument and a read-less
 * label; when collapsed, it uses 300 and a read-more label.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class DescriptionToggleClick implements View.OnClickListener {
    public final ProductPageFragment10 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ProductPageFragment10 productPageFragment10 = this.fragment;
        Context context = this.context;
        // The flag is flipped before branching, so afterwards it describes the state now on
        // screen.
        boolean z = !productPageFragment10.isDescriptionExpanded;
        productPageFragment10.isDescriptionExpanded = z;
        if (z) {
            // A null base URL and history URL make the string load as plain text/html content in
            // UTF-8.
            productPageFragment10.descriptionWebView.loadDataWithBaseURL(null, productPageFragment10.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            productPageFragment10.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            return;
        }
        // Only the collapsed branch sets the web view and the title to visible (0 is
        // View.VISIBLE).
        productPageFragment10.descriptionWebView.loadDataWithBaseURL(null, productPageFragment10.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        productPageFragment10.descriptionWebView.setVisibility(0);
        productPageFragment10.readMoreTitle.setVisibility(0);
        productPageFragment10.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    }

    public DescriptionToggleClick(ProductPageFragment10 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
