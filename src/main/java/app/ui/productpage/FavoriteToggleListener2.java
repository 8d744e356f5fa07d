package app.ui.productpage;

import android.view.View;

import app.shop.util.IconResources;

/**
 * Adds or removes the loaded product from the wishlist by id, swaps icon and button state, then
 * reports the new items and count to button and presenter.
 */
public final class FavoriteToggleListener2 implements View.OnClickListener {
    public final ProductPageFragment9 owner;

    @Override
    public final void onClick(View v) {
        if (owner.wishlistManager.contains(owner.loadedProduct.getId())) {
            owner.wishlistManager.remove(owner.loadedProduct.getId());
            owner.wishlistIcon.setImageResource(IconResources.getEmptyHeartIcon());
            owner.wishlistButton.setActive(false);
        } else {
            owner.wishlistManager.add(owner.loadedProduct);
            owner.wishlistIcon.setImageResource(IconResources.getLikedHeartIcon());
            owner.wishlistButton.setActive(true);
        }
        owner.wishlistButton.updateCount(owner.wishlistManager.getItems(), owner.wishlistManager.getCount());
        owner.productPresenter.onWishlistChanged(owner.wishlistManager.getItems(), owner.wishlistManager.getCount());
    }

    public FavoriteToggleListener2(ProductPageFragment9 owner) {
        this.owner = owner;
    }
}
