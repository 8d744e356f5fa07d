package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleCallback2 implements ToolbarController.FavoriteListener {
    public final CartItemPresenter owner;

    public WishlistToggleCallback2(CartItemPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onFavoriteClick() {
        CartItemPresenter owner = this.owner;
        // Storage, button icon and toolbar flag change together so they stay in step.
        if (owner.storage.isFavorite(owner.product.getId())) {
            owner.storage.removeFavorite(owner.product.getId());
            owner.favoriteButton.setImageResource(ShopUtils2.getFavoriteOffIcon());
            owner.toolbar.setFavorite(false);
        } else {
            owner.storage.addFavorite(owner.product);
            owner.favoriteButton.setImageResource(ShopUtils2.getFavoriteOnIcon());
            owner.toolbar.setFavorite(true);
        }
        // Counts are read back after the change so the toolbar and the presenter show the new
        // totals.
        owner.toolbar.updateCounters(owner.storage.getCartCount(), owner.storage.getWishlistCount());
        owner.presenter.updateCounters(owner.storage.getCartCount(), owner.storage.getWishlistCount());
    }
}
