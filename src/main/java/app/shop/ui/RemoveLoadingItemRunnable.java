/*
 * Runs a CommonUtils.removeFromEnd call on the fragment's loadedProducts and reports one removal
 * to its productsAdapter.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class RemoveLoadingItemRunnable implements Runnable {

    public final ProductsOverviewFragment.SortFilterTask target;

    public RemoveLoadingItemRunnable(ProductsOverviewFragment.SortFilterTask target) {

        this.target = target;
    }

    @Override
    public final void run() {

        CommonUtils.removeFromEnd(target.fragment.loadedProducts, -1);
        // The position reported is the list size after removal; if one trailing entry was removed,
        // 11 entries become 10 and position 10 is reported.
        target.fragment.productsAdapter.notifyItemRemoved(target.fragment.loadedProducts.size());
    }
}
