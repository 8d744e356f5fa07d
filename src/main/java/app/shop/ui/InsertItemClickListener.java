/*
 * Puts a product back into the wishlist when clicked: it stores the product in the wishlist
 * database, hides the empty state, reinserts it at the saved position, notifies the adapter of
 * that one insertion and refreshes the cart badge.
 */
package app.shop.ui;

import android.view.View;

import app.catalog.model2.Product;

public final class InsertItemClickListener implements View.OnClickListener {
    public final Product product;
    public final int position;
    public final WishlistFragment owner;


    public InsertItemClickListener(WishlistFragment profileFragmentBase, Product product, int position) {
        this.owner = profileFragmentBase;
        this.product = product;
        this.position = position;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WishlistFragment profileFragmentBase = this.owner;
        Product product = this.product;
        int i = this.position;
        profileFragmentBase.wishlistDb.addSimpleToWishlist(product);
        profileFragmentBase.showEmptyState(false);
        // The position must lie between 0 and the list size, or add throws
        // IndexOutOfBoundsException.
        profileFragmentBase.products.add(i, product);
        profileFragmentBase.adapter.notifyItemInserted(i);
        profileFragmentBase.updateCartBadge();
    }
}
