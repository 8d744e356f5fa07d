/*
 * Handles the toolbar favorite action by toggling the loaded product in wishlistManager, then
 * switching likeFab and the productPageHelper heart to the resulting state.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class FavoriteToggleListener5 implements ToolbarController.FavoriteListener {

    public final ProductPageFragment7 fragment;

    public FavoriteToggleListener5(ProductPageFragment7 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFavoriteClick() {
        // A product already in the wishlist is removed by its id, so a second toggle restores the
        // earlier state.
        if (fragment.wishlistManager.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.wishlistManager.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.productPageHelper.setHeartSelected(false);

        } else {
            fragment.wishlistManager.add(fragment.loadedProduct);
            fragment.likeFab.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.productPageHelper.setHeartSelected(true);
        }

        // The wishlist and cart counts are read after the toggle and sent to both the helper and
        // the presenter, so their badges agree.
        fragment.productPageHelper.setBadgeCounts(fragment.wishlistManager.getWishlistCount(),
                fragment.wishlistManager.getCartQuantity());

        fragment.productPresenter.showBadgeCounts(fragment.wishlistManager.getWishlistCount(),
                fragment.wishlistManager.getCartQuantity());
    }
}
