/*
 * Toolbar favourite handler for ProductFragment, doing the same toggle as
 * ProductWishlistClickListener. The cart field holds the wishlist, and the product id decides
 * whether to remove or add. The likeFab icon and the toolbar heart follow the new state.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleListener implements ToolbarController.FavoriteListener {
    public final ProductFragment fragment;

    public WishlistToggleListener(ProductFragment productFragment) {
        fragment = productFragment;
    }

    @Override
    public final void onFavoriteClick() {
        ProductFragment theFragment = fragment;
        boolean isWishlisted =
                theFragment.cart.hasWishlistProduct(theFragment.loadedProduct.getId());
        if (isWishlisted) {
            theFragment.cart.removeFromWishlist(
                    theFragment.loadedProduct.getId());
            theFragment.likeFab.setImageResource(
                    ShopUtils2.getEmptyHeartIcon());
            theFragment.toolbarHelper.setHeartSelected(false);
        } else {
            theFragment.cart.add(theFragment.loadedProduct);
            theFragment.likeFab.setImageResource(
                    ShopUtils2.getLikedHeartIcon());
            theFragment.toolbarHelper.setHeartSelected(true);
        }
        // The badge counts come from the store after the toggle, so the wishlist count already
        // reflects it.
        theFragment.toolbarHelper.setBadgeCounts(
                theFragment.cart.getWishlistCount(),
                theFragment.cart.getCartQuantity());
        theFragment.productPresenter.showBadgeCounts(
                theFragment.cart.getWishlistCount(),
                theFragment.cart.getCartQuantity());
    }
}
