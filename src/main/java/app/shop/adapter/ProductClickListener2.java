/*
 * Opens the product detail for the tapped overview row by passing the product id at the holder's
 * position to the overview fragment's listener. The adapter's wishlist field must be that
 * fragment.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

public final class ProductClickListener2 implements View.OnClickListener {
    public final OverviewAdapter.AddToCartViewHolder holder;

    public ProductClickListener2(OverviewAdapter.AddToCartViewHolder variantThirdHolder) {
        this.holder = variantThirdHolder;
    }

    @Override
    public final void onClick(View view) {
        OverviewAdapter.AddToCartViewHolder variantThirdHolder = this.holder;
        // The click is ignored while the holder has no adapter position.
        if (variantThirdHolder.getAdapterPosition() != -1) {
            OverviewAdapter adapter = variantThirdHolder.adapter;
            GroupMarker wishlist = adapter.wishlist;
            long id = adapter.items.get(variantThirdHolder.getAdapterPosition()).getId();
            ((ProductsOverviewFragment) wishlist).listener.openProduct(id);
        }
    }
}
