/*
 * Toolbar favourite handler for a ProductPageFragment6. It toggles the loaded product in the
 * wishlist held by cartHelper, then keeps the page heart icon and the page controller's heart in
 * step.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class FavoriteStateListener implements ToolbarController.FavoriteListener {
    public final ProductPageFragment6 owner;

    @Override
    public final void onFavoriteClick() {
        // Membership is tested by product id. Removal also goes by id, but adding passes the whole
        // product.
        if (owner.cartHelper.hasWishlistProduct(owner.loadedProduct.getId())) {
            owner.cartHelper.removeFromWishlist(owner.loadedProduct.getId());
            owner.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            owner.pageController.setHeartSelected(false);
        } else {
            owner.cartHelper.add(owner.loadedProduct);
            owner.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            owner.pageController.setHeartSelected(true);
        }
        // Counts are read after the change, and the controller and presenter each receive the same
        // wishlist count and cart quantity.
        owner.pageController.setBadgeCounts(owner.cartHelper.getWishlistCount(), owner.cartHelper.getCartQuantity());
        owner.productPresenter.showBadgeCounts(owner.cartHelper.getWishlistCount(), owner.cartHelper.getCartQuantity());
    }

    public FavoriteStateListener(ProductPageFragment6 owner) {
        this.owner = owner;
    }
}
