package app.shop.ui;

import b.c.b.a.a_2;

public final class RemoveItemRunnable implements Runnable {

    public final ProductsOverviewFragment.ProductHolder holder;

    public RemoveItemRunnable(ProductsOverviewFragment.ProductHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        a_2.f0(this.holder.productsOverview.loadedProducts, -1);
        // The position is the list size read after the call above. The list must already be one
        // item shorter, so that position is the index that left.
        this.holder.productsOverview.productsAdapter.notifyItemRemoved(this.holder.productsOverview.loadedProducts.size());
    }
}
