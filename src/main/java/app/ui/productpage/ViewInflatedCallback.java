package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

/**
 * Toolbar action that shares the owner's product link. The context comes from the inflater
 * captured when the view was created.
 */
public final class ViewInflatedCallback implements ToolbarController.ActionListener {
    private final RelatedProductsPresenter owner;
    private final LayoutInflater inflater;

    public ViewInflatedCallback(RelatedProductsPresenter owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        RelatedProductsPresenter owner = this.owner;
        LayoutInflater inflater = this.inflater;

        owner.shareProductLink(inflater.getContext());
    }
}
