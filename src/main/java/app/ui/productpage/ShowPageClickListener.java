/*
 * Shares the product of ProductPageFragment9 on click by calling shareProduct with the context
 * stored when the listener was built.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ShowPageClickListener implements View.OnClickListener {
    public final ProductPageFragment9 productSummaryFragment;
    public final Context context;

    public ShowPageClickListener(ProductPageFragment9 productSummaryFragment, Context context) {
        this.productSummaryFragment = productSummaryFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.productSummaryFragment.shareProduct(this.context);
    }
}
