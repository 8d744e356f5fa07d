/*
 * Toggles the product description between its full and shortened form on each click, reloading the
 * fragment's web view with the HTML the loaded product formats for that length and switching the
 * read more/read less label.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class DescriptionToggleListener2 implements View.OnClickListener {
    public final ProductPageFragment6 owner;
    public final Context context;

    public DescriptionToggleListener2(ProductPageFragment6 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment6 owner = this.owner;
        Context context = this.context;
        // The compound ^= flips the expanded flag and the if tests the new value, so a collapsed
        // description expands on this click; a limit of 0 here requests the full text.
        if (owner.isDescriptionExpanded ^= true) {
            owner.descriptionWebView.loadDataWithBaseURL(null, owner.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
            owner.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        } else {
            // Collapsed view shows at most 300 characters
            owner.descriptionWebView.loadDataWithBaseURL(null, owner.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
            // Only the collapse branch forces the web view and the label visible.
            owner.descriptionWebView.setVisibility(View.VISIBLE);
            owner.readMoreTitle.setVisibility(View.VISIBLE);
            owner.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }
    }
}
