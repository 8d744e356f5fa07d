/*
 * Flips the loaded product's wishlist membership from the toolbar heart, then swaps the like icon,
 * sets the toolbar heart and pushes fresh wishlist and cart counts to the toolbar and the
 * presenter.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleCallback3 implements ToolbarController.FavoriteListener {
    public final ProductPageFragment15 owner;

    public WishlistToggleCallback3(ProductPageFragment15 owner) {
        this.owner = owner;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment15 owner = this.owner;
        // A product already present by id is removed and shown with the empty heart; otherwise the
        // whole product is added and shown as liked.
        if (owner.favouritesManager.hasWishlistProduct(owner.loadedProduct.getId())) {
            owner.favouritesManager.removeFromWishlist(owner.loadedProduct.getId());
            owner.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            owner.toolbarController.setHeartSelected(false);
        } else {
            owner.favouritesManager.add(owner.loadedProduct);
            owner.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            owner.toolbarController.setHeartSelected(true);
        }
        // Reading counts after the toggle keeps both badge displays equal to the new state.
        owner.toolbarController.setBadgeCounts(owner.favouritesManager.getWishlistCount(), owner.favouritesManager.getCartQuantity());
        owner.productPresenter.showBadgeCounts(owner.favouritesManager.getWishlistCount(), owner.favouritesManager.getCartQuantity());
    }
}
