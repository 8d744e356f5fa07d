/*
 * Wishlist toggle for a ProductFragment, where the wishlist lives on its cart field and the heart
 * is the likeFab button. The product id decides the branch. A present product is removed and the
 * empty heart shown; an absent one is added whole and the liked heart shown, with the toolbar
 * heart matching in both cases.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class ProductWishlistClickListener implements View.OnClickListener {
    public final ProductFragment fragment;

    public ProductWishlistClickListener(ProductFragment productFragment) {
        fragment = productFragment;
    }

    @Override
    public final void onClick(View v) {
        ProductFragment theFragment = fragment;
        boolean isWishlisted
                = theFragment.cart.hasWishlistProduct(theFragment.loadedProduct.getId());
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
        // Both badge views are refreshed from the same store after the change.
        theFragment.toolbarHelper.setBadgeCounts(
                theFragment.cart.getWishlistCount(),
                theFragment.cart.getCartQuantity());
        theFragment.productPresenter.showBadgeCounts(
                theFragment.cart.getWishlistCount(),
                theFragment.cart.getCartQuantity());
    }
}
