/*
 * Click handler that toggles ProductFragment2's product on its wishlist, testing membership by
 * product id. Removal shows the empty heart and clears the toolbar heart. Adding stores the whole
 * product, shows the liked heart and sets the toolbar heart.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistClickListener6 implements View.OnClickListener {
    public final ProductFragment2 fragment;

    public WishlistClickListener6(ProductFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductFragment2 theFragment = this.fragment;
        boolean isWishlisted =
                theFragment.wishlist.hasWishlistProduct(theFragment.product.getId());
        if (isWishlisted) {
            theFragment.wishlist.removeFromWishlist(theFragment.product.getId());
            theFragment.likeIcon.setImageResource(
                    ShopUtils2.getEmptyHeartIcon());
            theFragment.toolbarHelper.setHeartSelected(false);
        } else {
            theFragment.wishlist.add(theFragment.product);
            theFragment.likeIcon.setImageResource(
                    ShopUtils2.getLikedHeartIcon());
            theFragment.toolbarHelper.setHeartSelected(true);
        }
        // New counts are read after the change, for both the toolbar badges and the presenter.
        theFragment.toolbarHelper.setBadgeCounts(theFragment.wishlist.getWishlistCount(),
                theFragment.wishlist.getCartQuantity());
        theFragment.productPresenter.showBadgeCounts(theFragment.wishlist.getWishlistCount(), theFragment.wishlist.getCartQuantity());
    }
}
