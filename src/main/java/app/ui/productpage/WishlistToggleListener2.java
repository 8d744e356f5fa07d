package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.FavoriteListener;

/**
 * Toggles the loaded product in favouritesManager and keeps the heart icon, the toolbar heart and
 * both badges in step.
 */
public final class WishlistToggleListener2 implements FavoriteListener {
    public final ProductPageFragment fragment;

    public WishlistToggleListener2(ProductPageFragment storeFragment) {
        this.fragment = storeFragment;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment storeFragment = this.fragment;
        // Membership is checked and removed by id, but add takes the whole product.
        if (storeFragment.favouritesManager.contains(storeFragment.loadedProduct.getId())) {
            storeFragment.favouritesManager.remove(storeFragment.loadedProduct.getId());
            storeFragment.likeIcon.setImageResource(IconResources.getEmptyHeartIcon());
            storeFragment.toolbarController.setHeartSelected(false);
        } else {
            storeFragment.favouritesManager.add(storeFragment.loadedProduct);
            storeFragment.likeIcon.setImageResource(IconResources.getLikedHeartIcon());
            storeFragment.toolbarController.setHeartSelected(true);
        }
        // Counts are read again after the change, so the toolbar and the view both show the new
        // totals.
        storeFragment.toolbarController.setBadgeCounts(storeFragment.favouritesManager.getCartCount(), storeFragment.favouritesManager.getWishlistCount());
        storeFragment.view.updateBadges(storeFragment.favouritesManager.getCartCount(), storeFragment.favouritesManager.getWishlistCount());
    }
}
