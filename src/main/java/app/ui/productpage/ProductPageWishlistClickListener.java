package app.ui.productpage;

import android.view.View;

import app.shop.util.IconResources;

/**
 * Heart button: toggles the loaded product in the wishlist and keeps the icon, toolbar and
 * counters in step.
 */
public final class ProductPageWishlistClickListener implements View.OnClickListener {
    public final ProductPageFragment fragment;

    public ProductPageWishlistClickListener(ProductPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment theFragment = fragment;
        // Checked by product id. Removal uses the id, while adding stores the full product.
        boolean isWishlisted =
                theFragment.favouritesManager.isInWishlist(theFragment.loadedProduct.getId());
        if (isWishlisted) {
            theFragment.favouritesManager.removeFromWishlist(theFragment.loadedProduct.getId());
            theFragment.likeIcon.setImageResource(
                    IconResources.getEmptyHeartIcon());
            theFragment.toolbarController.setWishlisted(false);
        } else {
            theFragment.favouritesManager.addToWishlist(theFragment.loadedProduct);
            theFragment.likeIcon.setImageResource(
                    IconResources.getLikedHeartIcon());
            theFragment.toolbarController.setWishlisted(true);
        }
        // Counts are read after the change, so both the toolbar and the navigator show the new
        // totals.
        theFragment.toolbarController.setCounts(
                theFragment.favouritesManager.getCartCount(),
                theFragment.favouritesManager.getWishlistCount());
        theFragment.navigator.onCountsChanged(
                theFragment.favouritesManager.getCartCount(),
                theFragment.favouritesManager.getWishlistCount());
    }
}
