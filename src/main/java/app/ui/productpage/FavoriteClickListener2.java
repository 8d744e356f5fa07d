/*
 * Toggles the loaded product in the wishlist on click. If the product is present, it is removed
 * and the heart shows empty; otherwise it is added and the heart shows liked, and the controller's
 * heart state follows either way.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteClickListener2 implements View.OnClickListener {

    public final ProductPageFragment14 fragment;

    public FavoriteClickListener2(ProductPageFragment14 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        //item is added to the wishlist
        if (fragment.wishList.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.wishList.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.productPageController.setHeartSelected(false);

        } else {
            fragment.wishList.add(fragment.loadedProduct);
            fragment.heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.productPageController.setHeartSelected(true);
        }

        // The controller and the presenter both receive the wishlist and cart counts read after
        // the toggle, so both show the updated totals.
        fragment.productPageController.setBadgeCounts(fragment.wishList.getWishlistCount(),
                fragment.wishList.getCartQuantity());

        fragment.productPresenter.showBadgeCounts(fragment.wishList.getWishlistCount(),
                fragment.wishList.getCartQuantity());

    }
}
