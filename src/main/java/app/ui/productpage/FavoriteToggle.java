/*
 * Toggles the loaded product in or out of the wishlist when the toolbar heart is tapped. It then
 * updates the heart icon, the presenter's heart state and the badge counts.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

    public final class FavoriteToggle implements ToolbarController.FavoriteListener {
        public final ProductPageFragment3 onToggle;

        public FavoriteToggle(ProductPageFragment3 onToggle) {
            this.onToggle = onToggle;
        }

        @Override
        public void onFavoriteClick() {
            // Membership is looked up by product id in shopDatabase, so the stored wishlist
            // decides the branch, not the icon.
            if (onToggle.shopDatabase.hasWishlistProduct(onToggle.loadProduct.getId())) {
                onToggle.shopDatabase.removeFromWishlist(onToggle.loadProduct.getId());
                onToggle.wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
                onToggle.presenter.setHeartSelected(false);
            } else {
                // Adding stores the whole product, while removal needs only its id.
                onToggle.shopDatabase.add(onToggle.loadProduct);
                onToggle.wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
                onToggle.presenter.setHeartSelected(true);
            }
            // The counts are read after the change, so presenter and productPresenter both show
            // the updated totals.
            onToggle.presenter.setBadgeCounts(onToggle.shopDatabase.getWishlistCount(), onToggle.shopDatabase.getCartQuantity());
            onToggle.productPresenter.showBadgeCounts(onToggle.shopDatabase.getWishlistCount(), onToggle.shopDatabase.getCartQuantity());
        }
    }
