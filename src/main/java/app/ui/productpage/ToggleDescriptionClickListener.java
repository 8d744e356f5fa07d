/*
 * Switches the description of ProductPageFragment12 between full and shortened HTML on every
 * click. It flips descriptionExpanded, reloads the WebView with UTF-8 text/html content and
 * updates the read-more label to match.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class ToggleDescriptionClickListener implements View.OnClickListener {
    public final ProductPageFragment12 descriptionFragment;
    public final Context context;

    public ToggleDescriptionClickListener(ProductPageFragment12 descriptionFragment, Context context) {
        this.descriptionFragment = descriptionFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductPageFragment12 descriptionFragment = this.descriptionFragment;
        Context context = this.context;
        // The flag is inverted before it is tested, so the branch acts on the state being entered.
        descriptionFragment.descriptionExpanded = !descriptionFragment.descriptionExpanded;
        if (descriptionFragment.descriptionExpanded) {
            // Expanded and collapsed text come from the same formatter and differ only in its
            // second argument (0 here, 300 below).
            descriptionFragment.descriptionWebView.loadDataWithBaseURL(null, descriptionFragment.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            descriptionFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            return;
        }
        descriptionFragment.descriptionWebView.loadDataWithBaseURL(null, descriptionFragment.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
        // Collapsing also restores the visibility of the WebView and the label (0 is
        // View.VISIBLE); the expand path does not touch visibility.
        descriptionFragment.descriptionWebView.setVisibility(0);
        descriptionFragment.readMoreTitle.setVisibility(0);
        descriptionFragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
    }
}
