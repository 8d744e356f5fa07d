/*
 * Toolbar action that asks the owning product page fragment to share its product, using the
 * context of the layout inflater captured when the callback was created.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class InflaterCallback implements ToolbarController.ActionListener {
    public final ProductPageFragment13 owner;
    public final LayoutInflater inflater;

    public InflaterCallback(ProductPageFragment13 owner, LayoutInflater inflater) {
        this.owner = owner;
        this.inflater = inflater;
    }

    @Override
    public final void onActionClick() {
        this.owner.shareProduct(this.inflater.getContext());
    }
}
