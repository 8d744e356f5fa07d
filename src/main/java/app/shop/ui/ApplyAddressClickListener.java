/*
 * On click, adds the two stored products to the fragment's cart database in order, marks the cart
 * as not empty, and then syncs the cart with the server using the fragment's loaded products and
 * gifts.
 */
package app.shop.ui;

import android.view.View;

import app.model.Product;

/**
 * Undo of removing the last cart rows: puts both products back into the cart database, then refreshes the cart.
 */
public final class ApplyAddressClickListener implements View.OnClickListener {
    public final ShoppingCartFragment presenter;
    public final Product deliveryAddress;
    public final Product billingAddress;
    
    public ApplyAddressClickListener(final ShoppingCartFragment presenter, final Product deliveryAddress, final Product billingAddress) {
        this.presenter = presenter;
        this.deliveryAddress = deliveryAddress;
        this.billingAddress = billingAddress;
    }
    
    @Override
    public final void onClick(final View view) {
        final ShoppingCartFragment presenter = this.presenter;
        final Product deliveryAddress = this.deliveryAddress;
        final Product billingAddress = this.billingAddress;
        presenter.cartDatabase.addToCart(deliveryAddress);
        presenter.cartDatabase.addToCart(billingAddress);
        // The empty-cart state is cleared before the sync, since the cart now holds at least the
        // two re-added products.
        presenter.showEmptyCart(false);
        presenter.syncCartWithServer(presenter.loadedProducts, presenter.gifts);
    }
}
