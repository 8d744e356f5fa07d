/*
 * Flips ProductPageFragment14's description between expanded and collapsed on each click. It
 * reloads the WebView with HTML formatted for the new state and swaps the read-more label.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;

public final class ToggleReadMoreClickListener implements View.OnClickListener {
    private final ProductPageFragment14 owner;
    private final Context context;

    public ToggleReadMoreClickListener(ProductPageFragment14 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment14 fragment = owner;
        Context context = this.context;

        // The flag is flipped before the check, so each branch draws the state being entered.
        fragment.isDescriptionExpanded = !fragment.isDescriptionExpanded;
        if (fragment.isDescriptionExpanded) {
            // The expanded view passes 0 and the collapsed view passes 300 to
            // getDescriptionFormatted, both with true as the last argument.
            fragment.descriptionWebView.loadDataWithBaseURL((String)null, fragment.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", (String)null);
            fragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        } else {
            fragment.descriptionWebView.loadDataWithBaseURL((String)null, fragment.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", (String)null);
            // Only collapsing forces the WebView and title visible. Expanding keeps their current
            // visibility.
            fragment.descriptionWebView.setVisibility(View.VISIBLE);
            fragment.readMoreTitle.setVisibility(View.VISIBLE);
            fragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }
    }
}
