/*
 * A toolbar action listener that asks ProductPageFragment6 to create a share link. It holds no
 * Context of its own, so it uses the context of the LayoutInflater it was built with.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class RelatedViewInflateListener implements ToolbarController.ActionListener {
    public final ProductPageFragment6 fragment;
    public final LayoutInflater inflater;

    public RelatedViewInflateListener(ProductPageFragment6 productPageFragment6, LayoutInflater layoutInflater) {
        this.fragment = productPageFragment6;
        this.inflater = layoutInflater;
    }

    @Override
    public final void onActionClick() {
        this.fragment.createShareLink(this.inflater.getContext());
    }
}
