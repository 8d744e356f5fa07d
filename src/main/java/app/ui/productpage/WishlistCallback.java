/*
 * Toggles the loaded product in ProductPageFragment13's wishlist when the toolbar favorite action
 * fires. It switches the like icon and the toolbar heart to match, then shows the new wishlist and
 * cart counts in both the toolbar and the product presenter.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

final public class WishlistCallback implements ToolbarController.FavoriteListener {
    public final ProductPageFragment13 presenter;

    public WishlistCallback(ProductPageFragment13 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFavoriteClick() {
        // Membership is checked by product id, while the add branch passes the whole product
        // object.
        if (presenter.cartManager.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.cartManager.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.toolbarView.setHeartSelected(false);
        } else {
            presenter.cartManager.add(presenter.loadedProduct);
            presenter.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.toolbarView.setHeartSelected(true);
        }

        // Counts are read only after the toggle, so the toolbar and the presenter both show the
        // wishlist size after the change.
        presenter.toolbarView.setBadgeCounts(
                presenter.cartManager.getWishlistCount(),
                presenter.cartManager.getCartQuantity()
        );

        presenter.productPresenter.showBadgeCounts(
                presenter.cartManager.getWishlistCount(),
                presenter.cartManager.getCartQuantity()
        );
    }
}
