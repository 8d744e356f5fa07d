package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.OrderListFragment;

/**
 * Handles a tap on a cart variant row.
 */
public final class ProductClickListener2 implements View.OnClickListener {
    public final CartAdapter.VariantThirdHolder holder;

    public ProductClickListener2(CartAdapter.VariantThirdHolder variantThirdHolder) {
        this.holder = variantThirdHolder;
    }

    @Override
    public final void onClick(View view) {
        CartAdapter.VariantThirdHolder variantThirdHolder = this.holder;
        // Ignores taps while the holder has no adapter position.
        if (variantThirdHolder.getAdapterPosition() != -1) {
            CartAdapter adapter = variantThirdHolder.adapter;
            GroupMarker wishlist = adapter.wishlist;
            // The id is read at tap time, so it matches the list as currently shown.
            long id = adapter.items.get(variantThirdHolder.getAdapterPosition()).getId();
            ((OrderListFragment) wishlist).controller.selectProduct(id);
        }
    }
}
