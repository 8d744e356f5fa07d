package app.ui.productpage;

import android.view.LayoutInflater;

import java.util.Objects;

import app.shop.util.ActionListener;

/**
 * Action handler that shares the presenter's product, using the inflater's context.
 */
public final class LayoutRefreshListener implements ActionListener {
    public final ProductListPresenter presenter;
    public final LayoutInflater inflater;

    public LayoutRefreshListener(ProductListPresenter productListPresenter, LayoutInflater layoutInflater) {
        this.presenter = productListPresenter;
        this.inflater = layoutInflater;
    }

    @Override
    public final void onActionClick() {
        ProductListPresenter productListPresenter = this.presenter;
        LayoutInflater layoutInflater = this.inflater;
        // A null presenter throws NullPointerException here, before the inflater is used.
        Objects.requireNonNull(productListPresenter);
        productListPresenter.shareProduct(layoutInflater.getContext());
    }
}
