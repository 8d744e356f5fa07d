/*
 * Toggles the loaded product in ProductPageFragment12's favorites store when the toolbar favorite
 * action fires. It sets the view controller's heart state to match, then shows the new wishlist
 * and cart counts in both the view controller and the product presenter. No separate heart image
 * is changed here.
 */
package app.ui.productpage;

import app.shop.util.ToolbarController;

final public class ProductWishlistCallback implements 
        ToolbarController.FavoriteListener {
    
    public final ProductPageFragment12 presenter;

    public ProductWishlistCallback(ProductPageFragment12 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFavoriteClick() {
        // Membership is tested by product id, while the add branch passes the whole product.
        if (presenter.favoritesStore.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.favoritesStore.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.productViewController.setHeartSelected(false);
        } else {
            presenter.favoritesStore.add(presenter.loadedProduct);
            presenter.productViewController.setHeartSelected(true);
        }

        // The counts are read after the toggle, so both displays show the wishlist size after the
        // change.
        presenter.productViewController.setBadgeCounts(
                presenter.favoritesStore.getWishlistCount(),
                presenter.favoritesStore.getCartQuantity()
        );
        presenter.productPresenter.showBadgeCounts(
                presenter.favoritesStore.getWishlistCount(),
                presenter.favoritesStore.getCartQuantity()
        );
    }
}
