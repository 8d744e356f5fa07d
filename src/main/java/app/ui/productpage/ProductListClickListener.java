/*
 * Click listener that asks ProductPageFragment6 to create a share link. It passes the context
 * captured at construction, not the tapped view's context.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

final public class ProductListClickListener implements View.OnClickListener {

    public final ProductPageFragment6 presenter;
    public final Context context;

    public ProductListClickListener(ProductPageFragment6 presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        presenter.createShareLink(this.context);
    }
}
