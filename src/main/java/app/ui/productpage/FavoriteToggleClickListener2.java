/*
 * Toggles the loaded product in ProductPageFragment5's wishlist on each click. The heart icon, the
 * toolbar heart state and both badge counters are kept in step with the stored list.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteToggleClickListener2 implements View.OnClickListener {
    private final ProductPageFragment5 owner;

    public FavoriteToggleClickListener2(ProductPageFragment5 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ProductPageFragment5 fragment = owner;

        // Membership is checked by product id, so the click's effect depends only on whether that
        // id is already stored.
        if (fragment.favorites.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.favorites.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);
        } else {
            fragment.favorites.add(fragment.loadedProduct);
            fragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }

        // Counts are read after the change, so the wishlist badge reflects the item just added or
        // removed.
        fragment.toolbarController.setBadgeCounts(fragment.favorites.getWishlistCount(), fragment.favorites.getCartQuantity());
        fragment.productPresenter.showBadgeCounts(fragment.favorites.getWishlistCount(), fragment.favorites.getCartQuantity());
    }
}
