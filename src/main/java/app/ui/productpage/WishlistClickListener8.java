/*
 * Toggles the loaded product in wishlistManager on click. The like icon and the controller heart
 * are set to empty after a removal or to liked after an add.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistClickListener8 implements View.OnClickListener {

    public final ProductPageFragment8 fragment;

    public WishlistClickListener8(ProductPageFragment8 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        //user added this product to wishlist
        if (fragment.wishlistManager.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.wishlistManager.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.productPageController.setHeartSelected(false);

        } else {
            fragment.wishlistManager.add(fragment.loadedProduct);
            fragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.productPageController.setHeartSelected(true);
        }

        // The counts are read after the change and sent to both the controller and the presenter,
        // so both badges agree.
        fragment.productPageController.setBadgeCounts(fragment.wishlistManager.getWishlistCount(),
                fragment.wishlistManager.getCartQuantity());

        fragment.productPresenter.showBadgeCounts(fragment.wishlistManager.getWishlistCount(),
                fragment.wishlistManager.getCartQuantity());
    }
}
