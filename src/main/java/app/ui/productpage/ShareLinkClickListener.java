/*
 * Holds a product id, share title and share URL fixed at construction. On click it passes them,
 * with the stored context, to ProductPageFragment4.loadProduct; the clicked view plays no part.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ShareLinkClickListener implements View.OnClickListener {
    public final ProductPageFragment4 fragment;
    public final Context context;
    public final Long productId;
    public final String shareTitle;
    public final String shareUrl;

    public ShareLinkClickListener(ProductPageFragment4 productPageFragment, Context context, Long productId, String shareTitle, String shareUrl) {
        this.fragment = productPageFragment;
        this.context = context;
        this.productId = productId;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    @Override
    public final void onClick(View v) {
        fragment.loadProduct(context, productId, shareTitle, shareUrl);
    }
}
