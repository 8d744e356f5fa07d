/*
 * Runnable that appends to a wishlist fragment the products from a response whose ids appear in a
 * given id list, then refreshes its adapter and its empty-state display. The appended products
 * follow the order of the id list, not the order of the response.
 */
package app.shop.ui;

import app.catalog.model2.Product;

import java.util.ArrayList;
import app.shop.ui.WishlistFragment.ProductListTask;
import retrofit2.Response;

public final class MergeSelectedItemsRunnable implements Runnable {

    public final ProductListTask task;
    public final ArrayList selectedIds;
    public final Response candidates;

    @Override
    public final void run() {
        ProductListTask productListTask = this.task;
        ArrayList selectedIds = this.selectedIds;
        Response candidates = this.candidates;

        ArrayList matchingProducts = new ArrayList();
        // For each id, only the first product with that id is taken before the inner loop breaks.
        // A duplicated id therefore adds the same product twice, and ids with no match are
        // skipped. Example: ids [5, 2] against products [2, 5, 7] yield [5, 2].
        for (Long productId : (ArrayList<Long>) selectedIds) {
            for (Product product : (ArrayList<Product>) candidates.body()) {
                if (productId.longValue() == product.getId()) {
                    matchingProducts.add(product);
                    break;
                }
            }
        }
        productListTask.fragment.products.addAll(matchingProducts);
        productListTask.fragment.adapter.notifyDataSetChanged();
        // The empty state is shown only when the list is still empty and the fragment's isFinished
        // flag is set. In that case the wishlist store is cleared and the cart badge is refreshed.
        // An empty list that is not finished leaves the display unchanged.
        if (!productListTask.fragment.products.isEmpty()) {
            productListTask.fragment.showEmptyState(false);
        } else if (productListTask.fragment.isFinished) {
            productListTask.fragment.showEmptyState(true);
            productListTask.fragment.wishlistDb.clearWishlist();
            productListTask.fragment.updateCartBadge();
        }
    }

    public MergeSelectedItemsRunnable(
            final ProductListTask productListTask,
            final ArrayList selectedIds,
            final Response candidates
    ) {
        super();
        this.task = productListTask;
        this.selectedIds = selectedIds;
        this.candidates = candidates;
    }
}
