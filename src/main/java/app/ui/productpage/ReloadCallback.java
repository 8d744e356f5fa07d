/*
 * Toolbar action handler that shares the product on ProductPageFragment5, using the context of the
 * inflater captured when the handler was built.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ReloadCallback implements ToolbarController.ActionListener {

    public final ProductPageFragment5 owner;
    public final LayoutInflater inflater;

    public ReloadCallback(final ProductPageFragment5 owner, final LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        owner.shareProduct(inflater.getContext());
    }
}
