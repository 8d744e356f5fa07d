package app.ui.productpage;

import android.content.Context;
import android.view.View;

/**
 * The click only forwards to shareProduct, using the context captured at construction.
 */
public final class OpenActionClickListener implements View.OnClickListener {
    private final ProductListFragment owner;
    private final Context context;

    public OpenActionClickListener(ProductListFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        owner.shareProduct(context);
    }
}
