/*
 * Toggles ProductPageFragment3's loaded product in or out of the wishlist stored in shopDatabase.
 * The wishlist icon and the heart on the fragment's presenter object are switched to the matching
 * filled or empty state.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistClickListener3 implements View.OnClickListener {
    public final ProductPageFragment3 presenter;

    @Override
    public final void onClick(View view) {
        ProductPageFragment3 presenter = this.presenter;
        if (presenter.shopDatabase.hasWishlistProduct(presenter.loadProduct.getId())) {
            presenter.shopDatabase.removeFromWishlist(presenter.loadProduct.getId());
            presenter.wishlistIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.presenter.setHeartSelected(false);
        } else {
            presenter.shopDatabase.add(presenter.loadProduct);
            presenter.wishlistIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.presenter.setHeartSelected(true);
        }
        // Counts are taken after the toggle, so both badges reflect the changed wishlist size
        // along with the unchanged cart quantity.
        presenter.presenter.setBadgeCounts(presenter.shopDatabase.getWishlistCount(), presenter.shopDatabase.getCartQuantity());
        presenter.productPresenter.showBadgeCounts(presenter.shopDatabase.getWishlistCount(), presenter.shopDatabase.getCartQuantity());
    }

    public WishlistClickListener3(ProductPageFragment3 productPageFragment) {
        this.presenter = productPageFragment;
    }
}
