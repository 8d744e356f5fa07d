/*
 * On click, passes the cart fragment's current total price and its gifts without cart products to
 * the fragment's callback showPriced, reading both at click time rather than at construction.
 */
package app.shop.ui;

import android.view.View;

public final class RefreshClickListener2 implements View.OnClickListener {
    public final ShoppingCartFragment presenter;
    
    public RefreshClickListener2(final ShoppingCartFragment presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onClick(final View view) {
        final ShoppingCartFragment presenter = this.presenter;
        presenter.callback.showPriced(presenter.totalPrice, presenter.giftsWithoutCartProducts);
    }
}
