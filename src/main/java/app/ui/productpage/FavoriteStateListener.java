package app.ui.productpage;

import app.shop.util.IconResources;
import app.shop.util.FavoriteListener;

/**
 * Favorite toggle for the loaded product. Membership is checked and removed by id, added by
 * product, and the new items and count go to the button and presenter.
 */
public final class FavoriteStateListener implements FavoriteListener {
    public final ProductPageFragment6 owner;

    @Override
    public final void onFavoriteClick() {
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

    public FavoriteStateListener(ProductPageFragment6 owner) {
        this.owner = owner;
    }
}
