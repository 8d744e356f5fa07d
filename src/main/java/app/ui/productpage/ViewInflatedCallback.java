/*
 * Toolbar action listener that asks ProductPageFragment8 to share the product, using the Context
 * of the LayoutInflater captured at construction.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ViewInflatedCallback implements ToolbarController.ActionListener {
    private final ProductPageFragment8 owner;
    private final LayoutInflater inflater;

    public ViewInflatedCallback(ProductPageFragment8 owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        ProductPageFragment8 owner = this.owner;
        LayoutInflater inflater = this.inflater;

        // The Context is read from the inflater each time the action fires, rather than being
        // stored separately.
        owner.shareProduct(inflater.getContext());
    }
}
