/*
 * Toggles the loaded product in and out of the wishlist and swaps the heart icon to match. It then
 * pushes the new wishlist and cart counts to both the page helper and the presenter.
 */
package app.ui.productpage;

import android.view.View;

import app.shop.util.ShopUtils2;

public final class FavoriteToggleListener implements View.OnClickListener {

    public final ProductPageFragment2 holder;

    public FavoriteToggleListener(final ProductPageFragment2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (holder.wishlist.hasWishlistProduct(holder.loadedProduct.getId())) {
            holder.wishlist.removeFromWishlist(holder.loadedProduct.getId());
            holder.likeIcon.setImageResource(ShopUtils2.getEmptyHeartIcon());
            holder.productPageHelper.setHeartSelected(false);
        } else {
            holder.wishlist.add(holder.loadedProduct);
            holder.likeIcon.setImageResource(ShopUtils2.getLikedHeartIcon());
            holder.productPageHelper.setHeartSelected(true);
        }

        // Counts are read again after the change, so both badges show the updated totals.
        holder.productPageHelper.setBadgeCounts(holder.wishlist.getWishlistCount(), holder.wishlist.getCartQuantity());
        holder.productPresenter.showBadgeCounts(holder.wishlist.getWishlistCount(), holder.wishlist.getCartQuantity());
    }
}
