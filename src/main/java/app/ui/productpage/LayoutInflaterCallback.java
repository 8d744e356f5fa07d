/*
 * Connects a toolbar action to ProductPageFragment11.shareProduct. It holds the fragment and a
 * LayoutInflater, and takes the Context from the inflater at click time rather than storing one.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class LayoutInflaterCallback implements ToolbarController.ActionListener {
    public final ProductPageFragment11 productListFragment;
    public final LayoutInflater layoutInflater;

    public LayoutInflaterCallback(ProductPageFragment11 productListFragment, LayoutInflater layoutInflater) {
        this.productListFragment = productListFragment;
        this.layoutInflater = layoutInflater;
    }

    @Override // app.shop.util.ToolbarController.ActionListener
    public final void onActionClick() {
        ProductPageFragment11 productListFragment = this.productListFragment;
        LayoutInflater layoutInflater = this.layoutInflater;
        // Sharing runs in whatever context the inflater was created with when the listener was
        // built.
        productListFragment.shareProduct(layoutInflater.getContext());
    }
}
