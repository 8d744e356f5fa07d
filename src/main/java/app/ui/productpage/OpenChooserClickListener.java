/*
 * On click, asks ProductPageFragment5 to share the product, using the Context captured when the
 * listener was built rather than the clicked view's context.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class OpenChooserClickListener implements View.OnClickListener {
    public final ProductPageFragment5 fragment;
    public final Context context;

    public OpenChooserClickListener(ProductPageFragment5 productDetailFragment, Context context) {
        this.fragment = productDetailFragment;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.shareProduct(this.context);
    }
}
