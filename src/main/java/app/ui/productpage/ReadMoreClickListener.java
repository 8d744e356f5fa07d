/*
 * Read-more toggle for a ProductPageFragment13's description. Each click flips the owner's
 * isDescriptionExpanded flag, reloads the web view with the formatted HTML description, then swaps
 * the label text and arrow icon to match.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

import com.obdenor.shop.R;

import app.shop.util.ShopUtils;
import app.shop.util.ShopUtils2;

public final class ReadMoreClickListener implements View.OnClickListener {
    public final ProductPageFragment13 owner;
    public final Context firstArg;

    @Override
    public final void onClick(View v) {
        // The XOR-assign flips the flag and the if tests the new value. False becomes true and
        // takes this branch, which formats with second argument 0.
        if (owner.isDescriptionExpanded ^= true) {
            owner.descriptionWebView.loadDataWithBaseURL(null, owner.loadedProduct.getDescriptionFormatted(this.firstArg, 0, false), "text/html", "UTF-8", null);
            owner.readMoreTitle.setText(ShopUtils.getText(R.string.read_less));
        } else {
            // Collapsing formats with 300 instead and makes the web view, title and arrow visible
            // again.
            owner.descriptionWebView.loadDataWithBaseURL(null, owner.loadedProduct.getDescriptionFormatted(this.firstArg, 300, false), "text/html", "UTF-8", null);
            owner.descriptionWebView.setVisibility(View.VISIBLE);
            owner.readMoreTitle.setVisibility(View.VISIBLE);
            owner.readMoreArrow.setVisibility(View.VISIBLE);
            owner.readMoreTitle.setText(ShopUtils.getText(R.string.read_more));
        }
        // Read after the flip, so the up icon marks the expanded state.
        owner.readMoreArrow.setImageResource(owner.isDescriptionExpanded ? ShopUtils2.getTriangularUpIcon() : ShopUtils2.getTriangularDownIcon());
    }

    public ReadMoreClickListener(ProductPageFragment13 owner, Context context) {
        this.owner = owner;
        this.firstArg = context;
    }
}
