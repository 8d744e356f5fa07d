/*
 * Switches the product description between its full and shortened form in the web view, flipping
 * descriptionExpanded and relabeling the read-more control.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;
import app.shop.util.ShopUtils;

    public final class DescriptionToggleClick2 implements View.OnClickListener {
        public final ProductPageFragment15 screen;
        public final Context context;

        public DescriptionToggleClick2(ProductPageFragment15 screen, Context context) {
            this.screen = screen;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The assignment flips the flag, and its new value picks the branch. True loads the
            // description with a length argument of 0, false with 300; both load as UTF-8 HTML
            // with no base URL.
            if (screen.descriptionExpanded = !screen.descriptionExpanded) {
                screen.descriptionWebView.loadDataWithBaseURL(null, screen.loadedProduct.getDescriptionFormatted(context, 0, true), "text/html", "UTF-8", null);
                screen.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
            } else {
                screen.descriptionWebView.loadDataWithBaseURL(null, screen.loadedProduct.getDescriptionFormatted(context, 300, true), "text/html", "UTF-8", null);
                // Only the collapsing branch also forces the web view and the read-more title
                // visible.
                screen.descriptionWebView.setVisibility(View.VISIBLE);
                screen.readMoreTitle.setVisibility(View.VISIBLE);
                screen.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
            }
        }
    }
