/*
 * Toggles the current product in or out of the wishlist when the toolbar favourite action fires.
 * It keeps the heart icon, the header's selected state and the badge counts in line with the new
 * membership.
 */
package app.ui.productpage;

import app.shop.util.ToolbarController;
import app.shop.util.ShopUtils2;

public final class FavoriteCheckListener implements ToolbarController.FavoriteListener {
    public final ProductPageFragment9 productSummaryFragment;

    public FavoriteCheckListener(ProductPageFragment9 productSummaryFragment) {
        this.productSummaryFragment = productSummaryFragment;
    }

    @Override // app.shop.util.ToolbarController.FavoriteListener
    public final void onFavoriteClick() {
        ProductPageFragment9 productSummaryFragment = this.productSummaryFragment;
        // Membership is checked by product id, so removal is also by id, while adding stores the
        // whole product.
        if (productSummaryFragment.selectionState.hasWishlistProduct(productSummaryFragment.product.getId())) {
            productSummaryFragment.selectionState.removeFromWishlist(productSummaryFragment.product.getId());
            // The icon and header state are always set in matching pairs: an empty heart with
            // false, and a liked heart with true.
            productSummaryFragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            productSummaryFragment.headerController.setHeartSelected(false);
        } else {
            productSummaryFragment.selectionState.add(productSummaryFragment.product);
            productSummaryFragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            productSummaryFragment.headerController.setHeartSelected(true);
        }
        // Counts are read after the add or remove so that both the header and the presenter
        // reflect the toggle.
        productSummaryFragment.headerController.setBadgeCounts(productSummaryFragment.selectionState.getWishlistCount(), productSummaryFragment.selectionState.getCartQuantity());
        productSummaryFragment.productPresenter.showBadgeCounts(productSummaryFragment.selectionState.getWishlistCount(), productSummaryFragment.selectionState.getCartQuantity());
    }
}
