/*
 * Runnable that trims the owning fragment's loaded product list and notifies the products adapter;
 * the removed position it reports is the list size read after the trim.
 */
package app.shop.ui;
import app.common.CommonUtils;


public final class ItemRemovedRunnable2 implements Runnable {
    public final ProductsOverviewFragment.SelectionHolder owner;

    public ItemRemovedRunnable2(ProductsOverviewFragment.SelectionHolder owner2) {
        this.owner = owner2;
    }

    @Override
    public final void run() {
        CommonUtils.removeFromEnd(this.owner.fragment.loadedProducts, -1);
        this.owner.fragment.productsAdapter.notifyItemRemoved(this.owner.fragment.loadedProducts.size());
    }
}
