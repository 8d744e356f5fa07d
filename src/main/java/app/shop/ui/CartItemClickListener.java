package app.shop.ui;

import android.view.View;

import app.model.Product;

import java.util.Objects;

public final class CartItemClickListener implements View.OnClickListener {
    public final Product item;
    public final ShoppingCartFragment presenter;

    @Override
    public final void onClick(View view) {
        ShoppingCartFragment shoppingCartFragment = presenter;
        Product product = item;
        // Throws before any cart change if the presenter is null. A null item still throws at
        // isGift.
        Objects.requireNonNull(shoppingCartFragment);
        // Undo of a deletion: the product goes back into the cart, a gift into the gifts. Only
        // restoring a non-gift calls showEmptyCart(false).
        if (!product.isGift()) {
            shoppingCartFragment.cartDatabase.addToCart(product);
            shoppingCartFragment.showEmptyCart(false);
        } else {
            shoppingCartFragment.cartDatabase.addGift(product);
        }
        // Sync runs after either restore, with the fragment's current product and gift lists.
        shoppingCartFragment.syncCartWithServer(shoppingCartFragment.loadedProducts, shoppingCartFragment.gifts);
    }

    public CartItemClickListener(ShoppingCartFragment presenter, Product item) {
        this.presenter = presenter;
        this.item = item;
    }
}
