/*
 * Calls CommonUtils.removeFromEnd on the loaded products, then reports a removal at the new list
 * size. When one item was dropped, that size is the former last position.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class ItemRemovedRunnable implements Runnable {
    public final ProductsOverviewFragment.ProductsLoadCallback holder;

    @Override
    public final void run() {
        ProductsOverviewFragment.ProductsLoadCallback obj = this.holder;
        CommonUtils.removeFromEnd(obj.fragment.loadedProducts, -1);
        ProductsOverviewFragment f = obj.fragment;
        f.productsAdapter.notifyItemRemoved(f.loadedProducts.size());
    }

    public ItemRemovedRunnable(ProductsOverviewFragment.ProductsLoadCallback holder) {
        this.holder = holder;
    }
}
