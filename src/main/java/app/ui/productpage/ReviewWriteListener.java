/*
 * On any click, asks its ProductFragment owner's presenter to open the cart; the clicked view is
 * not used.
 */
package app.ui.productpage;

import android.view.View;

public final class ReviewWriteListener implements View.OnClickListener {
    public final ProductFragment owner;

    @Override
    public final void onClick(View v) {
        owner.productPresenter.openCart();
    }

    public ReviewWriteListener(ProductFragment owner) {
        this.owner = owner;
    }
}
