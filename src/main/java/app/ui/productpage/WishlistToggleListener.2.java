package app.ui.productpage;

import app.shop.util.ShopUtils2;
import app.shop.util.ToolbarController;

/**
 * Toolbar heart toggle backed by cart, keyed by product id. The icon and the toolbar's heart state
 * follow the new membership.
 */
public final class WishlistToggleListener implements ToolbarController.FavoriteListener {

    public final ProductPageFragment11 fragment;

    public WishlistToggleListener(ProductPageFragment11 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFavoriteClick() {
        if (fragment.cart.contains(fragment.loadedProduct.getId())) {
            fragment.cart.remove(fragment.loadedProduct.getId());
            fragment.likeButton.setImageResource(ShopUtils2.getEmptyHeartIcon());
            fragment.toolbarController.setHeartSelected(false);
        } else {
            fragment.cart.add(fragment.loadedProduct);
            fragment.likeButton.setImageResource(ShopUtils2.getLikedHeartIcon());
            fragment.toolbarController.setHeartSelected(true);
        }
        // Both counts are refreshed after the change, whichever branch ran.
        fragment.toolbarController.setBadgeCounts(fragment.cart.getItems(),
                fragment.cart.getTotal());
        fragment.productPresenter.updateCartCount(fragment.cart.getItems(),
                fragment.cart.getTotal());
    }
}
