/*
 * Toggles the loaded product on the wishlist of a ProductPageFragment. Membership is tested by
 * product id. A listed product is removed and both the heart icon and the toolbar heart are
 * cleared; an unlisted product is added and both are set.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class ProductPageWishlistClickListener implements View.OnClickListener {
    public final ProductPageFragment fragment;

    public ProductPageWishlistClickListener(ProductPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductPageFragment theFragment = fragment;
        boolean isWishlisted =
                theFragment.favouritesManager.hasWishlistProduct(theFragment.loadedProduct.getId());
        if (isWishlisted) {
            theFragment.favouritesManager.removeFromWishlist(theFragment.loadedProduct.getId());
            theFragment.likeIcon.setImageResource(
                    ShopUtils2.getEmptyHeartIcon());
            theFragment.toolbarController.setHeartSelected(false);
        } else {
            theFragment.favouritesManager.add(theFragment.loadedProduct);
            theFragment.likeIcon.setImageResource(
                    ShopUtils2.getLikedHeartIcon());
            theFragment.toolbarController.setHeartSelected(true);
        }
        // The badge counts are read only after the toggle, so the toolbar and the presenter both
        // show the updated wishlist count alongside the cart quantity.
        theFragment.toolbarController.setBadgeCounts(
                theFragment.favouritesManager.getWishlistCount(),
                theFragment.favouritesManager.getCartQuantity());
        theFragment.productPresenter.showBadgeCounts(
                theFragment.favouritesManager.getWishlistCount(),
                theFragment.favouritesManager.getCartQuantity());
    }
}
