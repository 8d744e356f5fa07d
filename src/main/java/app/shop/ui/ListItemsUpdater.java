/*
 * Runnable that merges one page of fetched products into the ProductsOverviewFragment's loaded
 * list, then refreshes its adapter, title, item count and empty state. With clearBefore true, the
 * products are reordered to follow the id array. Otherwise the response body is appended in its
 * own order.
 */
package app.shop.ui;

import app.catalog.model2.Product;

import java.util.ArrayList;
import retrofit2.Response;

public final class ListItemsUpdater implements Runnable {
    public final Boolean clearBefore;
    public final int count;
    public final int offset;
    public final long[] ids;
    public final Response<ArrayList<Product>> result;
    public final ProductsOverviewFragment.SelectionHolder owner;

    public ListItemsUpdater(ProductsOverviewFragment.SelectionHolder owner, Boolean clearBefore,
                            int count, int offset, long[] ids, Response<ArrayList<Product>> result) {
        this.owner = owner;
        this.clearBefore = clearBefore;
        this.count = count;
        this.offset = offset;
        this.ids = ids;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null clearBefore counts as false. The loop walks at most count ids starting at offset
        // and stops at the array's end. Each id takes the first body product with an equal id, and
        // ids with no match are skipped. Example: ids [5, 9, 2], offset 1, count 5 reads indices 1
        // and 2, adding the products for 9 then 2.
        if (null != clearBefore && clearBefore) {
            ArrayList<Product> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int index = i + offset;
                if (index >= ids.length) {
                    break;
                }
                long id = ids[index];
                for (Product product : result.body()) {
                    if (id == product.getId()) {
                        list.add(product);
                        break;
                    }
                }
            }
            owner.fragment.loadedProducts.addAll(list);
        } else {
            owner.fragment.loadedProducts.addAll(result.body());
        }
        owner.fragment.productsAdapter.notifyDataSetChanged();
        // The total is the full id-array length, not the number of products loaded so far.
        owner.fragment.totalItemsCount = ids.length;
        owner.fragment.updateTitle(owner.fragment.toolbarTitle);
        owner.fragment.updateItemCount(owner.fragment.totalItemsCount);
        // The empty state appears only when nothing has been loaded and the list is marked
        // finished.
        if (owner.fragment.loadedProducts.isEmpty() && owner.fragment.isProductsListFinished)
            owner.fragment.showEmptyState(true);
    }
}
