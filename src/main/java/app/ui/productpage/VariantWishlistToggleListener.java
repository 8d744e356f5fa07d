package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.ToolbarController;

/**
 * Toolbar heart action: toggles the loaded product in the wishlist and updates the icon, helper
 * and counters.
 */
public final class VariantWishlistToggleListener implements ToolbarController.FavoriteListener {
    public final ProductPageFragment2 fragment;

    public VariantWishlistToggleListener(ProductPageFragment2 productPageFragment) {
        fragment = productPageFragment;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment2 theFragment = fragment;
        // Checked by product id. Removal uses the id, and adding passes the whole product.
        boolean isWishlisted =
                theFragment.wishlist.isInWishlist(theFragment.loadedProduct.getId());
        if (isWishlisted) {
            theFragment.wishlist.removeFromWishlist(theFragment.loadedProduct.getId());
            theFragment.likeIcon.setImageResource(IconResources.getEmptyHeartIcon());
            theFragment.productPageHelper.setWishlisted(false);
        } else {
            theFragment.wishlist.addToWishlist(theFragment.loadedProduct);
            theFragment.likeIcon.setImageResource(IconResources.getLikedHeartIcon());
            theFragment.productPageHelper.setWishlisted(true);
        }
        // Runs after the toggle, so both counters show the updated totals.
        theFragment.productPageHelper.setCounts(theFragment.wishlist.getCartCount(), theFragment.wishlist.getWishlistCount());
        theFragment.navigator.onCountsChanged(theFragment.wishlist.getCartCount(), theFragment.wishlist.getWishlistCount());
    }
}
