/*
 * Handles the toolbar favourite click on ProductPageFragment10 by toggling the loaded product in
 * or out of the fragment's wishlist. It switches the like icon and the toolbar heart to match.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleCallback implements ToolbarController.FavoriteListener {
    public final ProductPageFragment10 screen;

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment10 fragment = this.screen;
        if (fragment.wishlist.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.wishlist.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);
        } else {
            fragment.wishlist.add(fragment.loadedProduct);
            fragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }
        // Counts are read after the toggle, so the toolbar and presenter badges both show the new
        // wishlist size with the current cart quantity.
        fragment.toolbarController.setBadgeCounts(fragment.wishlist.getWishlistCount(), fragment.wishlist.getCartQuantity());
        fragment.productPresenter.showBadgeCounts(fragment.wishlist.getWishlistCount(), fragment.wishlist.getCartQuantity());
    }

    public WishlistToggleCallback(ProductPageFragment10 productPageFragment) {
        this.screen = productPageFragment;
    }
}
