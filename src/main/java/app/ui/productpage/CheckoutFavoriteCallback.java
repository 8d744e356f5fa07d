/*
 * Toggles the loaded product in the wishlist when the toolbar's favorite action fires. It swaps
 * the heart icon and the toolbar's heart state to match, then pushes the new wishlist and cart
 * counts to both the toolbar and the product presenter.
 */
package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

final public class CheckoutFavoriteCallback implements ToolbarController.FavoriteListener {

    public final ProductPageFragment4 presenter;

    public CheckoutFavoriteCallback(ProductPageFragment4 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFavoriteClick() {
        // Membership is checked by product id, while adding takes the whole product object.
        if (presenter.favoritesManager.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.favoritesManager.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.heartIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.toolbarController.setHeartSelected(false);
        } else {
            presenter.favoritesManager.add(presenter.loadedProduct);
            presenter.heartIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.toolbarController.setHeartSelected(true);
        }

        // Counts are read after the toggle, so both displays show the wishlist size after the
        // change.
        presenter.toolbarController.setBadgeCounts(
                presenter.favoritesManager.getWishlistCount(),
                presenter.favoritesManager.getCartQuantity()
        );

        presenter.productPresenter.showBadgeCounts(
                presenter.favoritesManager.getWishlistCount(),
                presenter.favoritesManager.getCartQuantity()
        );
    }
}
