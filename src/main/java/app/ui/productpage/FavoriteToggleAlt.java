/*
 * Adds the loaded product to the wishlist, or removes it, when the toolbar heart is tapped. It
 * keeps the heart icon, the controller's heart state and both badge displays in step.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

    public final class FavoriteToggleAlt implements ToolbarController.FavoriteListener {
        public final ProductPageFragment14 fragment;

        public FavoriteToggleAlt(ProductPageFragment14 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFavoriteClick() {
            // The stored wishlist, looked up by product id, decides the branch rather than the
            // icon currently shown.
            if (fragment.wishList.hasWishlistProduct(fragment.loadedProduct.getId())) {
                fragment.wishList.removeFromWishlist(fragment.loadedProduct.getId());
                fragment.heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                fragment.productPageController.setHeartSelected(false);
            } else {
                // The full product object is added, while removal needs only the id.
                fragment.wishList.add(fragment.loadedProduct);
                fragment.heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                fragment.productPageController.setHeartSelected(true);
            }

            // The counts are read after the change, so productPageController and productPresenter
            // both display the new totals.
            fragment.productPageController.setBadgeCounts(fragment.wishList.getWishlistCount(), fragment.wishList.getCartQuantity());
            fragment.productPresenter.showBadgeCounts(fragment.wishList.getWishlistCount(), fragment.wishList.getCartQuantity());
        }
    }
