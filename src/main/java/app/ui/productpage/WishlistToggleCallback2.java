/*
 * Toggles the current product in the wishlist from the toolbar heart, keeping the page's like
 * icon, the toolbar heart state and both badge displays in step.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleCallback2 implements ToolbarController.FavoriteListener {
    public final ProductFragment2 owner;

    public WishlistToggleCallback2(ProductFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onFavoriteClick() {
        ProductFragment2 owner = this.owner;
        // Membership is checked by product id, while adding stores the whole product.
        if (owner.wishlist.hasWishlistProduct(owner.product.getId())) {
            owner.wishlist.removeFromWishlist(owner.product.getId());
            owner.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            owner.toolbarHelper.setHeartSelected(false);
        } else {
            owner.wishlist.add(owner.product);
            owner.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            owner.toolbarHelper.setHeartSelected(true);
        }
        // Counts are read after the change, so both badges show the updated totals.
        owner.toolbarHelper.setBadgeCounts(owner.wishlist.getWishlistCount(), owner.wishlist.getCartQuantity());
        owner.productPresenter.showBadgeCounts(owner.wishlist.getWishlistCount(), owner.wishlist.getCartQuantity());
    }
}
