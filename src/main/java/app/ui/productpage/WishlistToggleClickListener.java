/*
 * Toggles the loaded product's wishlist membership, keyed by product id. The heart icon on the
 * page and the toolbar heart are updated to the new state. Both badge counts are then refreshed.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class WishlistToggleClickListener implements View.OnClickListener
{
    public final ProductPageFragment15 host;
    
    public WishlistToggleClickListener(final ProductPageFragment15 host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(final View view) {
        final ProductPageFragment15 host = this.host;
        // A product already on the wishlist is removed and its heart is emptied. Otherwise the
        // whole product is added and its heart is filled.
        if (host.favouritesManager.hasWishlistProduct(host.loadedProduct.getId())) {
            host.favouritesManager.removeFromWishlist(host.loadedProduct.getId());
            host.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            host.toolbarController.setHeartSelected(false);
        }
        else {
            host.favouritesManager.add(host.loadedProduct);
            host.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            host.toolbarController.setHeartSelected(true);
        }
        // The counts are read after the toggle, so the badges already reflect this change.
        host.toolbarController.setBadgeCounts(host.favouritesManager.getWishlistCount(), host.favouritesManager.getCartQuantity());
        host.productPresenter.showBadgeCounts(host.favouritesManager.getWishlistCount(), host.favouritesManager.getCartQuantity());
    }
}
