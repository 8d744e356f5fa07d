/*
 * Switches the product description of ProductPageFragment5 between its full and shortened form on
 * each click. It flips isDescriptionExpanded, reloads the WebView as UTF-8 HTML and swaps the
 * read-more / read-less label.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class ReadMoreClickListener2 implements View.OnClickListener {
    public final ProductPageFragment5 productDetailFragment;
    public final Context context;

    public ReadMoreClickListener2(ProductPageFragment5 productDetailFragment, Context context) {
        this.productDetailFragment = productDetailFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment5 productDetailFragment = this.productDetailFragment;
        Context context = this.context;
        // The flag is flipped before the branch, so the branch tests the new state.
        productDetailFragment.isDescriptionExpanded = !productDetailFragment.isDescriptionExpanded;
        if (productDetailFragment.isDescriptionExpanded) {
            // The two loads differ only in the second argument of getDescriptionFormatted, 0 here
            // and 300 when collapsing.
            productDetailFragment.descriptionWebView.loadDataWithBaseURL(null, productDetailFragment.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            productDetailFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            return;
        }
        productDetailFragment.descriptionWebView.loadDataWithBaseURL(null, productDetailFragment.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        // Only the collapse path makes the WebView and label visible again (0 is View.VISIBLE);
        // expanding leaves their visibility untouched.
        productDetailFragment.descriptionWebView.setVisibility(0);
        productDetailFragment.readMoreTitle.setVisibility(0);
        productDetailFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    }
}
