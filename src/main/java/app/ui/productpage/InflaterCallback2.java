/*
 * Toolbar action that triggers sharing of the owning fragment's product, taking the context from
 * the layout inflater held since construction.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class InflaterCallback2 implements ToolbarController.ActionListener {
    public final ProductPageFragment4 owner;
    public final LayoutInflater inflater;

    public InflaterCallback2(ProductPageFragment4 owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        this.owner.shareProduct(this.inflater.getContext());
    }
}
