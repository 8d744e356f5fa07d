/*
 * Toolbar action listener that starts dynamic link creation on ProductPageFragment15. The
 * LayoutInflater is kept only to supply its context when the action is clicked.
 */
package app.ui.productpage;

import android.view.LayoutInflater;

import app.shop.util.ToolbarController;

import java.util.Objects;

public final class InflaterBinder implements ToolbarController.ActionListener {
    public final ProductPageFragment15 fragment;
    public final LayoutInflater inflater;

    @Override
    public final void onActionClick() {
        ProductPageFragment15 productPageFragment15 = this.fragment;
        // Throws NullPointerException at click time if the fragment given to the constructor was
        // null.
        Objects.requireNonNull(productPageFragment15);
        productPageFragment15.createDynamicLink(this.inflater.getContext());
    }

    public InflaterBinder(ProductPageFragment15 fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }
}
