/*
 * Reacts to the toolbar's favorite action by removing the loaded product from the favorites
 * wishlist if it is there, or adding it otherwise. It then updates the like icon, the toolbar
 * heart and both badge displays.
 */
package app.ui.productpage;

import app.shop.util.ToolbarController;
import app.shop.util.ShopUtils2;

public final class FavoriteToggleListener4 implements ToolbarController.FavoriteListener {

    public final ProductPageFragment5 fragment;

    public FavoriteToggleListener4(ProductPageFragment5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFavoriteClick() {
        if (fragment.favorites.hasWishlistProduct(fragment.loadedProduct.getId())) {
            fragment.favorites.removeFromWishlist(fragment.loadedProduct.getId());
            fragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);

        } else {
            fragment.favorites.add(fragment.loadedProduct);
            fragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }

        // The badge counts are taken after the change. For example, a wishlist of 3 that gains
        // this product reports 4 to both the toolbar and the presenter.
        fragment.toolbarController.setBadgeCounts(fragment.favorites.getWishlistCount(),
                fragment.favorites.getCartQuantity());

        fragment.productPresenter.showBadgeCounts(fragment.favorites.getWishlistCount(),
                fragment.favorites.getCartQuantity());
    }
}
