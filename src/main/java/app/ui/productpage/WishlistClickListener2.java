/*
 * Toggles ProductPageFragment7's loaded product in or out of the wishlist held by wishlistManager.
 * The floating like button icon and the heart managed by productPageHelper are switched to the
 * matching state.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistClickListener2 implements View.OnClickListener {
    public final ProductPageFragment7 presenter;

    @Override
    public final void onClick(View view) {
        ProductPageFragment7 presenter = this.presenter;
        if (presenter.wishlistManager.hasWishlistProduct(presenter.loadedProduct.getId())) {
            presenter.wishlistManager.removeFromWishlist(presenter.loadedProduct.getId());
            presenter.likeFab.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.productPageHelper.setHeartSelected(false);
        } else {
            presenter.wishlistManager.add(presenter.loadedProduct);
            presenter.likeFab.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.productPageHelper.setHeartSelected(true);
        }
        // Both badge updates read the counts after the add or remove, so each shows the new
        // wishlist size together with the current cart quantity.
        presenter.productPageHelper.setBadgeCounts(presenter.wishlistManager.getWishlistCount(), presenter.wishlistManager.getCartQuantity());
        presenter.productPresenter.showBadgeCounts(presenter.wishlistManager.getWishlistCount(), presenter.wishlistManager.getCartQuantity());
    }

    public WishlistClickListener2(ProductPageFragment7 product7Fragment) {
        this.presenter = product7Fragment;
    }
}
