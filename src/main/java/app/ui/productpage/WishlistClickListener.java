/*
 * Toggles ProductPageFragment11's loaded product in or out of the wishlist kept by the fragment's
 * cart object. The like button icon and the toolbar heart are switched to match the new state.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistClickListener implements View.OnClickListener {
    public final ProductPageFragment11 presenter;

    @Override
    public final void onClick(View view) {
        ProductPageFragment11 presenter = this.presenter;
        if (presenter.cart.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.cart.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.likeButton.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.toolbarController.setHeartSelected(false);
        } else {
            presenter.cart.add(presenter.loadedProduct);
            presenter.likeButton.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.toolbarController.setHeartSelected(true);
        }
        // Counts are read after the toggle, so both the toolbar and the presenter badges show the
        // updated wishlist size next to the cart quantity.
        presenter.toolbarController.setBadgeCounts(presenter.cart.getWishlistCount(), presenter.cart.getCartQuantity());
        presenter.productPresenter.showBadgeCounts(presenter.cart.getWishlistCount(), presenter.cart.getCartQuantity());
    }

    public WishlistClickListener(ProductPageFragment11 product11Fragment) {
        this.presenter = product11Fragment;
    }
}
