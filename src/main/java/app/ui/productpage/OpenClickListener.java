/*
 * Click listener that sends a tap to ProductFragment's shareShopLink. It uses the context captured
 * at construction, not the tapped view's context.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

// View.OnClickListener
public final class OpenClickListener implements View.OnClickListener {

    public final ProductFragment presenter;
    public final Context context;

    public OpenClickListener(ProductFragment presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        presenter.shareShopLink(context);
    }
}
