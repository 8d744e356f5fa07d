/*
 * Opens the product behind a tapped list-style overview row by turning the holder's current
 * position into a product id and passing it to openProduct on the ProductsOverviewFragment held as
 * the adapter's wishlist callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.GroupMarker;
import app.shop.ui.ProductsOverviewFragment;
import app.shop.client.main.adapter.OverviewAdapter;

/* compiled from: lambda */
public final /* synthetic */ class TapIdListener implements View.OnClickListener {
    public final /* synthetic */ OverviewAdapter.ListViewHolder f$0;

    public TapIdListener(OverviewAdapter.ListViewHolder listViewHolder) {
        this.f$0 = listViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OverviewAdapter.ListViewHolder listViewHolder = this.f$0;
        // Returns early at RecyclerView.NO_POSITION (-1).
        if (listViewHolder.getAdapterPosition() != -1) {
            OverviewAdapter overviewAdapter = listViewHolder.adapter;
            // A wishlist callback other than ProductsOverviewFragment makes the cast below throw
            // ClassCastException.
            GroupMarker groupMarker = overviewAdapter.wishlist;
            long id = overviewAdapter.items.get(listViewHolder.getAdapterPosition()).getId();
            ((ProductsOverviewFragment) groupMarker).listener.openProduct(id);
        }
    }
}
