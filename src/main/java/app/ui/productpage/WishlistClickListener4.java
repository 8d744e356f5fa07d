/*
 * Click listener on a view that toggles the loaded product in ProductPageFragment13's wishlist. It
 * uses the same steps as WishlistCallback on the same cartManager, likeIcon and toolbarView, so
 * both entry points change one shared state.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

// android.view.View.OnClickListener
public final class WishlistClickListener4 implements View.OnClickListener {

    public final ProductPageFragment13 presenter;

    public WishlistClickListener4(ProductPageFragment13 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        // Membership is checked by id. Removing takes the id, adding takes the whole loaded
        // product.
        if (presenter.cartManager.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.cartManager.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.toolbarView.setHeartSelected(false);
        } else {
            presenter.cartManager.add(presenter.loadedProduct);
            presenter.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.toolbarView.setHeartSelected(true);
        }

        // Counts are read after the toggle, so both the toolbar badges and the presenter show the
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
