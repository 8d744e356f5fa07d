/*
 * Toggles the loaded product's heart state when the toolbar's favorite button is tapped, then
 * refreshes the heart icon and the badge counts in both the toolbar and the presenter.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleListener3 implements ToolbarController.FavoriteListener {

    public final ProductPageFragment11 fragment;

    public WishlistToggleListener3(ProductPageFragment11 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFavoriteClick() {
        // Membership is checked by product id; the other branch passes the whole product to
        // cart.add.
        if (fragment.cart.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.cart.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeButton.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);
        } else {
            fragment.cart.add(fragment.loadedProduct);
            fragment.likeButton.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }
        // Counts are read after the change, so both badges show the updated wishlist and cart
        // totals.
        fragment.toolbarController.setBadgeCounts(fragment.cart.getWishlistCount(),
                fragment.cart.getCartQuantity());
        fragment.productPresenter.showBadgeCounts(fragment.cart.getWishlistCount(),
                fragment.cart.getCartQuantity());
    }
}
