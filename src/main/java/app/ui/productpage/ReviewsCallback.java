/*
 * Toolbar action that shares ProductFragment2's product. It calls shareProduct with the context of
 * the inflater stored at construction, not with the context of any clicked view.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

public final class ReviewsCallback implements ToolbarController.ActionListener {
    public final ProductFragment2 screen;
    public final LayoutInflater inflater;

    @Override
    public final void onActionClick() {
        ProductFragment2 productFragment2 = this.screen;
        LayoutInflater layoutInflater = this.inflater;
        productFragment2.shareProduct(layoutInflater.getContext());
    }

    public ReviewsCallback(ProductFragment2 productFragment2, LayoutInflater layoutInflater) {
        this.screen = productFragment2;
        this.inflater = layoutInflater;
    }
}
