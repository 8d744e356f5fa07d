package app.ui.productpage;

import android.view.View;

import app.shop.util.IconResources;

/**
 * Toggles the product in wishlistManager. Checks and removal use the product id; adding passes the
 * whole product.
 */
public final class WishlistClickListener2 implements View.OnClickListener {
    public final ProductPageFragment7 presenter;

    @Override
    public final void onClick(View view) {
        ProductPageFragment7 presenter = this.presenter;
        if (presenter.wishlistManager.contains(presenter.loadedProduct.getId())) {
            presenter.wishlistManager.remove(presenter.loadedProduct.getId());
            presenter.likeFab.setImageResource(IconResources.getEmptyHeartIcon());
            presenter.productPageHelper.setHeartSelected(false);
        } else {
            presenter.wishlistManager.add(presenter.loadedProduct);
            presenter.likeFab.setImageResource(IconResources.getLikedHeartIcon());
            presenter.productPageHelper.setHeartSelected(true);
        }
        // Counts are read after the toggle, so the badge and the host listener reflect the new
        // wishlist state.
        presenter.productPageHelper.setBadgeCounts(presenter.wishlistManager.getItemCount(), presenter.wishlistManager.getTotalCount());
        presenter.listener.onCartChanged(presenter.wishlistManager.getItemCount(), presenter.wishlistManager.getTotalCount());
    }

    public WishlistClickListener2(ProductPageFragment7 product7Fragment) {
        this.presenter = product7Fragment;
    }
}
