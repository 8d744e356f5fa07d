/*
 * Toolbar favourite handler for ProductPageFragment2 that toggles the loaded product on the
 * wishlist. Whether the product id is already present decides between removal with an empty heart
 * and addition with a liked heart. The page icon and productPageHelper's heart are kept in step.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class VariantWishlistToggleListener implements ToolbarController.FavoriteListener {
    public final ProductPageFragment2 fragment;

    public VariantWishlistToggleListener(ProductPageFragment2 productPageFragment) {
        fragment = productPageFragment;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment2 theFragment = fragment;
        boolean isWishlisted =
                theFragment.wishlist.hasWishlistProduct(theFragment.loadedProduct.getId());
        if (isWishlisted) {
            theFragment.wishlist.removeFromWishlist(theFragment.loadedProduct.getId());
            theFragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            theFragment.productPageHelper.setHeartSelected(false);
        } else {
            theFragment.wishlist.add(theFragment.loadedProduct);
            theFragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            theFragment.productPageHelper.setHeartSelected(true);
        }
        // The counts are fetched after the toggle and pushed to both the helper and the presenter.
        theFragment.productPageHelper.setBadgeCounts(theFragment.wishlist.getWishlistCount(), theFragment.wishlist.getCartQuantity());
        theFragment.productPresenter.showBadgeCounts(theFragment.wishlist.getWishlistCount(), theFragment.wishlist.getCartQuantity());
    }
}
