package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

final public class WishlistCallback implements ToolbarController.FavoriteListener {
    public final WishlistPresenter presenter;

    public WishlistCallback(WishlistPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Toolbar favorite click. Removal goes by id, while adding takes the whole product. The like
     * icon and the toolbar heart follow the new state.
     */
    @Override
    public final void onFavoriteClick() {
        if (presenter.cartManager.contains(presenter.loadedProduct.getId())) {
            presenter.cartManager.remove(presenter.loadedProduct.getId());
            presenter.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            presenter.toolbarView.setHeartSelected(false);
        } else {
            presenter.cartManager.add(presenter.loadedProduct);
            presenter.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            presenter.toolbarView.setHeartSelected(true);
        }

        // The counts are read after the toggle, so the badge and the wishlist notification both
        // see the updated contents.
        presenter.toolbarView.setBadgeCounts(
                presenter.cartManager.getItemIds(),
                presenter.cartManager.getItemCount()
        );

        presenter.presenter.onWishlistChanged(
                presenter.cartManager.getItemIds(),
                presenter.cartManager.getItemCount()
        );
    }
}
