/*
 * Toolbar action listener that shares a link to the shop. On each action click it calls
 * shareShopLink on the ProductFragment, using the context of the LayoutInflater it was built with
 * rather than a stored Context.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import java.util.Objects;

import app.shop.util.ToolbarController;

public final class LayoutRefreshListener implements ToolbarController.ActionListener {
    public final ProductFragment presenter;
    public final LayoutInflater inflater;

    public LayoutRefreshListener(ProductFragment productListPresenter, LayoutInflater layoutInflater) {
        this.presenter = productListPresenter;
        this.inflater = layoutInflater;
    }

    @Override
    public final void onActionClick() {
        ProductFragment productListPresenter = this.presenter;
        LayoutInflater layoutInflater = this.inflater;
        Objects.requireNonNull(productListPresenter);
        productListPresenter.shareShopLink(layoutInflater.getContext());
    }
}
