/*
 * Opens the product behind a tapped overview row by turning the holder's current adapter position
 * into a product id and passing it to openProduct on the ProductsOverviewFragment held as the
 * adapter's wishlist callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

/* compiled from: lambda */
public final /* synthetic */ class IdClickListener2 implements View.OnClickListener {
    public final /* synthetic */ OverviewAdapter.StandardViewHolder f$0;

    public IdClickListener2(OverviewAdapter.StandardViewHolder standardViewHolder) {
        this.f$0 = standardViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverviewAdapter.StandardViewHolder standardViewHolder = this.f$0;
        // -1 is RecyclerView.NO_POSITION; a holder without a current position ignores the tap.
        if (standardViewHolder.getAdapterPosition() != -1) {
            OverviewAdapter overviewAdapter = standardViewHolder.adapter;
            // The wishlist callback must be a ProductsOverviewFragment, or the cast below throws
            // ClassCastException.
            GroupMarker groupMarker = overviewAdapter.wishlist;
            long id = overviewAdapter.items.get(standardViewHolder.getAdapterPosition()).getId();
            ((ProductsOverviewFragment) groupMarker).listener.openProduct(id);
        }
    }
}
