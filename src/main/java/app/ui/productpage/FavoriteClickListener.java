package app.ui.productpage;

import android.view.View;

import app.shop.util.IconResources;

/**
 * Toggles the loaded product in the wishlist. Lookup and removal use its id, adding uses the
 * product. Both the button and the presenter then receive the new items and count.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final ProductPageFragment4 owner;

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

    public FavoriteClickListener(ProductPageFragment4 owner) {
        this.owner = owner;
    }
}
