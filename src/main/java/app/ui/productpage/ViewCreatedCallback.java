/*
 * Connects a toolbar action to ProductPageFragment2.shareProductLink. It keeps the fragment and a
 * LayoutInflater and takes the Context from the inflater when the action fires.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ViewCreatedCallback implements ToolbarController.ActionListener {
    public final ProductPageFragment2 productPageFragment;
    public final LayoutInflater layoutInflater;

    public ViewCreatedCallback(ProductPageFragment2 productPageFragment, LayoutInflater layoutInflater) {
        this.productPageFragment = productPageFragment;
        this.layoutInflater = layoutInflater;
    }

    @Override // app.shop.util.ToolbarController.ActionListener
    public final void onActionClick() {
        ProductPageFragment2 productPageFragment = this.productPageFragment;
        LayoutInflater layoutInflater = this.layoutInflater;
        // The link is shared in the context the inflater was created with, not one stored on this
        // class.
        productPageFragment.shareProductLink(layoutInflater.getContext());
    }
}
