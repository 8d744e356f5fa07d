/*
 * Makes a view click share the product through ProductPageFragment.shareProduct, using the context
 * captured when the listener was constructed.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class OpenStoreClickListener implements View.OnClickListener {
    public final ProductPageFragment storeFragment;
    public final Context context;

    public OpenStoreClickListener(ProductPageFragment storeFragment, Context context) {
        this.storeFragment = storeFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.storeFragment.shareProduct(this.context);
    }
}
