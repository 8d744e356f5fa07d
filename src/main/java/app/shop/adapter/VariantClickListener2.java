/*
 * Handles a tap on an AddToCartViewHolder row: it fetches the product at the holder's current
 * position and, when the adapter's state and the product's stock allow it, passes it to
 * handleProductClick of the ProductsOverviewFragment with false as the second argument.
 */
package app.shop.adapter;

import android.view.View;

import app.catalog.model2.Product;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

/* compiled from: lambda */
public final /* synthetic */ class VariantClickListener2 implements View.OnClickListener {
    public final /* synthetic */ OverviewAdapter.AddToCartViewHolder f$0;

    public VariantClickListener2(OverviewAdapter.AddToCartViewHolder addToCartViewHolder) {
        this.f$0 = addToCartViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverviewAdapter.AddToCartViewHolder addToCartViewHolder = this.f$0;
        // Nothing happens at RecyclerView.NO_POSITION (-1).
        if (addToCartViewHolder.getAdapterPosition() != -1) {
            Product product = addToCartViewHolder.adapter.items.get(addToCartViewHolder.getAdapterPosition());
            OverviewAdapter overviewAdapter = addToCartViewHolder.adapter;
            // Proceeds only when selectedId is -1 and variants exist with total stock above zero
            // or backorder allowed; stock 0 without backorder does nothing, stock 3 proceeds.
            if (overviewAdapter.selectedId == -1 && product.getAllVariants() != null && (product.getAllVariants() == null || product.getAllVariants().getTotalStock() > 0 || product.getAllVariants().isBackorder())) {
                ((ProductsOverviewFragment) overviewAdapter.wishlist).handleProductClick(product, false);
            }
        }
    }
}
