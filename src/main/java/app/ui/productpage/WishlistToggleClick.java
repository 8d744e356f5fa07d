/*
 * Toggles the loaded product's wishlist membership on ProductPageFragment6. Membership is checked
 * by product id, and the product is removed by id or added whole through cartHelper. The heart
 * icon and the page controller's selected state are set to match, and badge counts are then
 * refreshed in both the page controller and the presenter.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistToggleClick implements View.OnClickListener {
    public final ProductPageFragment6 fragment;

    @Override
    public final void onClick(View view) {
        ProductPageFragment6 productPageFragment6 = this.fragment;
        // The check runs before any change, so one click performs exactly one of remove or add.
        if (productPageFragment6.cartHelper.hasWishlistProduct(productPageFragment6.loadedProduct.getId())) {
            productPageFragment6.cartHelper.removeFromWishlist(productPageFragment6.loadedProduct.getId());
            productPageFragment6.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            productPageFragment6.pageController.setHeartSelected(false);
        } else {
            productPageFragment6.cartHelper.add(productPageFragment6.loadedProduct);
            productPageFragment6.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            productPageFragment6.pageController.setHeartSelected(true);
        }
        // The counts are read after the add or remove, so both badge displays reflect the toggle
        // just made.
        productPageFragment6.pageController.setBadgeCounts(productPageFragment6.cartHelper.getWishlistCount(), productPageFragment6.cartHelper.getCartQuantity());
        productPageFragment6.productPresenter.showBadgeCounts(productPageFragment6.cartHelper.getWishlistCount(), productPageFragment6.cartHelper.getCartQuantity());
    }

    public WishlistToggleClick(ProductPageFragment6 fragment) {
        this.fragment = fragment;
    }
}
