/*
 * Click handler that shares the product on ProductPageFragment8 with the context captured at
 * construction.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ShowMenuClickListener implements View.OnClickListener {

    public final ProductPageFragment8 owner;
    public final Context context;

    @Override
    public final void onClick(View it) {
        owner.shareProduct(context);
    }

    public ShowMenuClickListener(final ProductPageFragment8 owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }
}
