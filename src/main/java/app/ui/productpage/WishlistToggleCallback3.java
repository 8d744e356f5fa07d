package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.ToolbarController;

public final class WishlistToggleCallback3 implements ToolbarController.FavoriteListener {
    public final ProductPageFragment15 owner;

    public WishlistToggleCallback3(ProductPageFragment15 owner) {
        this.owner = owner;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment15 owner = this.owner;
        // Storage, button icon and toolbar flag change together so they stay in step.
        if (owner.storage.isFavorite(owner.product.getId())) {
            owner.storage.removeFavorite(owner.product.getId());
            owner.favoriteButton.setImageResource(IconResources.getEmptyHeartIcon());
            owner.toolbar.setFavorite(false);
        } else {
            owner.storage.addFavorite(owner.product);
            owner.favoriteButton.setImageResource(IconResources.getLikedHeartIcon());
            owner.toolbar.setFavorite(true);
        }
        // Counts are read back after the change so the toolbar and the presenter show the new
        // totals.
        owner.toolbar.updateCounters(owner.storage.getCartCount(), owner.storage.getWishlistCount());
        owner.presenter.updateCounters(owner.storage.getCartCount(), owner.storage.getWishlistCount());
    }
}
