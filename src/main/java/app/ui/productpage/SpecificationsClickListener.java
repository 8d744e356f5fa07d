/*
 * Click handler that passes the loaded product's specifications to the presenter for display.
 */
package app.ui.productpage;

import android.view.View;

public final class SpecificationsClickListener implements View.OnClickListener {
    public final ProductPageFragment15 holder;

    @Override
    public final void onClick(View it) {
        holder.productPresenter.showSpecifications(holder.loadedProduct.getSpecifications());
    }

    public SpecificationsClickListener(final ProductPageFragment15 holder) {
        this.holder = holder;
    }
}
