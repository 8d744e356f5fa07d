/*
 * Heart-button handler for a ProductPageFragment4. It toggles the loaded product in the wishlist
 * kept by favoritesManager and keeps the page heart icon and the toolbar heart in step with the
 * result.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteClickListener implements View.OnClickListener {
    public final ProductPageFragment4 owner;

    @Override
    public final void onClick(View v) {
        // Membership is tested by product id. Removal also goes by id, but adding passes the whole
        // product.
        if (owner.favoritesManager.hasWishlistProduct(owner.loadedProduct.getId())) {
            owner.favoritesManager.removeFromWishlist(owner.loadedProduct.getId());
            owner.heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            owner.toolbarController.setHeartSelected(false);
        } else {
            owner.favoritesManager.add(owner.loadedProduct);
            owner.heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            owner.toolbarController.setHeartSelected(true);
        }
        // Counts are read after the change, and the toolbar and presenter each receive the same
        // wishlist count and cart quantity.
        owner.toolbarController.setBadgeCounts(owner.favoritesManager.getWishlistCount(), owner.favoritesManager.getCartQuantity());
        owner.productPresenter.showBadgeCounts(owner.favoritesManager.getWishlistCount(), owner.favoritesManager.getCartQuantity());
    }

    public FavoriteClickListener(ProductPageFragment4 owner) {
        this.owner = owner;
    }
}
