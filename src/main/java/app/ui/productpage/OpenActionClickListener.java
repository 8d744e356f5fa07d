/*
 * Click handler that asks ProductPageFragment11 to share the product, passing the Context captured
 * when the listener was made.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class OpenActionClickListener implements View.OnClickListener {
    private final ProductPageFragment11 owner;
    private final Context context;

    public OpenActionClickListener(ProductPageFragment11 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        owner.shareProduct(context);
    }
}
