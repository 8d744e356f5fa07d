/*
 * A toolbar action listener that calls ProductPageFragment9.shareProduct with the context of its
 * stored LayoutInflater.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ViewInflateListener implements ToolbarController.ActionListener {
    public final ProductPageFragment9 fragment;
    public final LayoutInflater inflater;

    public ViewInflateListener(ProductPageFragment9 fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        fragment.shareProduct(inflater.getContext());
    }
}
