/*
 * Responds to a toolbar action by calling shareProduct on the fragment, using the context of the
 * stored LayoutInflater instead of a separately stored context.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ToolbarShareListener implements ToolbarController.ActionListener {

    public final ProductPageFragment presenter;
    public final LayoutInflater inflater;

    public ToolbarShareListener(ProductPageFragment presenter, LayoutInflater inflater) {
        this.presenter = presenter;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        presenter.shareProduct(inflater.getContext());
    }
}
