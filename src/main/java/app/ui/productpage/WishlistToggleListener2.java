/*
 * Toolbar favourite listener for ProductPageFragment that toggles the loaded product in
 * favouritesManager. It checks membership by product id, then switches the heart icon and the
 * toolbar heart to match.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class WishlistToggleListener2 implements ToolbarController.FavoriteListener {
    public final ProductPageFragment fragment;

    public WishlistToggleListener2(ProductPageFragment storeFragment) {
        this.fragment = storeFragment;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment storeFragment = this.fragment;
        // A product already present is removed by its id, while an absent one is added as the
        // whole loaded product object.
        if (storeFragment.favouritesManager.hasWishlistProduct(storeFragment.loadedProduct.getId())) {
            storeFragment.favouritesManager.removeFromWishlist(storeFragment.loadedProduct.getId());
            storeFragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            storeFragment.toolbarController.setHeartSelected(false);
        } else {
            storeFragment.favouritesManager.add(storeFragment.loadedProduct);
            storeFragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            storeFragment.toolbarController.setHeartSelected(true);
        }
        // Counts are read after the add or remove, so the toolbar badges and the presenter badges
        // both show the new wishlist count alongside the cart quantity.
        storeFragment.toolbarController.setBadgeCounts(storeFragment.favouritesManager.getWishlistCount(), storeFragment.favouritesManager.getCartQuantity());
        storeFragment.productPresenter.showBadgeCounts(storeFragment.favouritesManager.getWishlistCount(), storeFragment.favouritesManager.getCartQuantity());
    }
}
