/*
 * Toolbar action listener that asks ProductPageFragment7 to build a share link when the action is
 * clicked.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class RecommendationsInflatedCallback implements ToolbarController.ActionListener {
    private final ProductPageFragment7 owner;
    private final LayoutInflater inflater;

    public RecommendationsInflatedCallback(ProductPageFragment7 owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        ProductPageFragment7 owner = this.owner;
        LayoutInflater inflater = this.inflater;

        // The inflater is used only to supply the Context for this call when the action fires.
        owner.createShareLink(inflater.getContext());
    }
}
