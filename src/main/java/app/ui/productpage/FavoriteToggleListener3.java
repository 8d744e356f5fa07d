package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.FavoriteListener;

/**
 * Toggles the loaded product in wishlistManager and keeps the heart icon, the controller heart and
 * both badges in step.
 */
public final class FavoriteToggleListener3 implements FavoriteListener {
    public final ProductPageFragment8 presenter;

    public FavoriteToggleListener3(ProductPageFragment8 relatedProductsPresenter) {
        this.presenter = relatedProductsPresenter;
    }

    @Override
    public final void onFavoriteClick() {
        ProductPageFragment8 productSummaryFragment = this.presenter;
        // Membership is checked and removed by id, but add takes the whole product.
        if (productSummaryFragment.wishlistManager.contains(productSummaryFragment.loadedProduct.getId())) {
            productSummaryFragment.wishlistManager.remove(productSummaryFragment.loadedProduct.getId());
            productSummaryFragment.likeIcon.setImageResource(IconResources.getEmptyHeartIcon());
            productSummaryFragment.productPageController.setHeartSelected(false);
        } else {
            productSummaryFragment.wishlistManager.add(productSummaryFragment.loadedProduct);
            productSummaryFragment.likeIcon.setImageResource(IconResources.getLikedHeartIcon());
            productSummaryFragment.productPageController.setHeartSelected(true);
        }
        // Counts are read again after the change, so the controller and the view both show the new
        // totals.
        productSummaryFragment.productPageController.setBadgeCounts(productSummaryFragment.wishlistManager.getCartCount(), productSummaryFragment.wishlistManager.getWishlistCount());
        productSummaryFragment.view.updateBadges(productSummaryFragment.wishlistManager.getCartCount(), productSummaryFragment.wishlistManager.getWishlistCount());
    }
}
