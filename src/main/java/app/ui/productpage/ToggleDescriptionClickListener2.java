/*
 * Flips ProductPageFragment2's description between expanded and collapsed on each click. It
 * reloads the WebView with HTML formatted for the new state and updates the read-more label and
 * arrow icon.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class ToggleDescriptionClickListener2 implements View.OnClickListener {
    private final ProductPageFragment2 owner;
    private final Context context;

    public ToggleDescriptionClickListener2(ProductPageFragment2 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment2 fragment = owner;
        Context context = this.context;

        // The flag is flipped first, so the branch below renders the state being entered.
        fragment.isDescriptionExpanded = !fragment.isDescriptionExpanded;
        if (fragment.isDescriptionExpanded) {
            // The expanded view passes 0 to getDescriptionFormatted and the collapsed view passes
            // 300, with false as the last argument in both.
            fragment.descriptionWebView.loadDataWithBaseURL((String)null, fragment.loadedProduct.getDescriptionFormatted(context, 0, false), "text/html", "UTF-8", (String)null);
            fragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        } else {
            fragment.descriptionWebView.loadDataWithBaseURL((String)null, fragment.loadedProduct.getDescriptionFormatted(context, 300, false), "text/html", "UTF-8", (String)null);
            // Only the collapse path forces the WebView, title and arrow visible. The expand path
            // leaves their visibility as it was.
            fragment.descriptionWebView.setVisibility(View.VISIBLE);
            fragment.readMoreTitle.setVisibility(View.VISIBLE);
            fragment.readMoreArrow.setVisibility(View.VISIBLE);
            fragment.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }

        // The arrow points up when expanded and down when collapsed, and it is set after either
        // branch.
        fragment.readMoreArrow.setImageResource(fragment.isDescriptionExpanded ? ShopUtils2.getTriangularUpIcon() : ShopUtils2.getTriangularDownIcon());
    }
}
