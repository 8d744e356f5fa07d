/*
 * Flips the loaded product's wishlist membership on each click and switches the like icon and the
 * toolbar heart between empty and liked to match the new state.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteToggleClickListener implements View.OnClickListener {

    public final ProductPageFragment10 fragment;

    public FavoriteToggleClickListener(ProductPageFragment10 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        ProductPageFragment10 fragment = this.fragment;

        //user added this product to wishlist
        if (fragment.wishlist.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.wishlist.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);

        } else {

            fragment.wishlist.add(fragment.loadedProduct);
            fragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }

        // The counts are read after the add or remove, so the toolbar and presenter badges both
        // include this click.
        fragment.toolbarController.setBadgeCounts(fragment.wishlist.getWishlistCount(),
                fragment.wishlist.getCartQuantity());

        fragment.productPresenter.showBadgeCounts(fragment.wishlist.getWishlistCount(),
                fragment.wishlist.getCartQuantity());

    }
}
