package app.ui.productpage;

import android.content.Context;
import android.view.View;

/**
 * A click shares the summary fragment's product, using the context captured when the listener was
 * built.
 */
public final class ShowPageClickListener implements View.OnClickListener {
    public final ProductSummaryFragment productSummaryFragment;
    public final Context context;

    public ShowPageClickListener(ProductSummaryFragment productSummaryFragment, Context context) {
        this.productSummaryFragment = productSummaryFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.productSummaryFragment.shareProduct(this.context);
    }
}
