/*
 * Toolbar favourite listener that toggles the loaded product in the wishlist. Membership is
 * checked by product id, the product is then removed or added, and the heart icon and the toolbar
 * heart state are switched to match.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

public final class FavoriteToggleListener3 implements ToolbarController.FavoriteListener {
    public final ProductPageFragment8 presenter;

    public FavoriteToggleListener3(ProductPageFragment8 relatedProductsPresenter) {
        this.presenter = relatedProductsPresenter;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment8 productSummaryFragment = this.presenter;
        if (productSummaryFragment.wishlistManager.hasWishlistProduct(productSummaryFragment.loadedProduct.getId())) {
            productSummaryFragment.wishlistManager.removeFromWishlist(productSummaryFragment.loadedProduct.getId());
            productSummaryFragment.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            productSummaryFragment.productPageController.setHeartSelected(false);
        } else {
            productSummaryFragment.wishlistManager.add(productSummaryFragment.loadedProduct);
            productSummaryFragment.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            productSummaryFragment.productPageController.setHeartSelected(true);
        }
        // Counts are read after the change, so the controller's badges and the presenter's badges
        // both include the toggle just made. Each count is fetched twice, once for each target.
        productSummaryFragment.productPageController.setBadgeCounts(productSummaryFragment.wishlistManager.getWishlistCount(), productSummaryFragment.wishlistManager.getCartQuantity());
        productSummaryFragment.productPresenter.showBadgeCounts(productSummaryFragment.wishlistManager.getWishlistCount(), productSummaryFragment.wishlistManager.getCartQuantity());
    }
}
