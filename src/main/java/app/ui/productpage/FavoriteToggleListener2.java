/*
 * Heart-button handler for a ProductPageFragment9. It toggles the owner's product in the wishlist
 * held by selectionState and keeps the like icon and header heart in step.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteToggleListener2 implements View.OnClickListener {
    public final ProductPageFragment9 owner;

    @Override
    public final void onClick(View v) {
        // Membership is tested by product id. Removal also goes by id, but adding passes the whole
        // product.
        if (owner.selectionState.hasWishlistProduct(owner.product.getId())) {
            owner.selectionState.removeFromWishlist(owner.product.getId());
            owner.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            owner.headerController.setHeartSelected(false);
        } else {
            owner.selectionState.add(owner.product);
            owner.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            owner.headerController.setHeartSelected(true);
        }
        // Counts are read after the change, and the header and presenter each receive the same
        // wishlist count and cart quantity.
        owner.headerController.setBadgeCounts(owner.selectionState.getWishlistCount(), owner.selectionState.getCartQuantity());
        owner.productPresenter.showBadgeCounts(owner.selectionState.getWishlistCount(), owner.selectionState.getCartQuantity());
    }

    public FavoriteToggleListener2(ProductPageFragment9 owner) {
        this.owner = owner;
    }
}
