/*
 * On click, calls shareProduct on ProductPageFragment13 with the Context captured at construction;
 * the clicked view itself is not used.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class OpenFormClickListener implements View.OnClickListener {
    public final ProductPageFragment13 presenter;
    public final Context context;

    public OpenFormClickListener(ProductPageFragment13 wishlistPresenter, Context context) {
        this.presenter = wishlistPresenter;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.presenter.shareProduct(this.context);
    }
}
