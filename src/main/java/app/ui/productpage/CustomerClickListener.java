/*
 * Click handler that asks the product presenter to show the product count for the owner's current
 * product. It does nothing while getProduct() returns null.
 */
package app.ui.productpage;

import android.view.View;

public final class CustomerClickListener implements View.OnClickListener {

    public final AbstractProductFragment owner;

    @Override
    public final void onClick(View it) {
        if (owner.getProduct() != null) {
            owner.productPresenter.showProductCount(owner.getProduct().getId());
        }
    }

    public CustomerClickListener(final AbstractProductFragment owner) {
        this.owner = owner;
    }
}
