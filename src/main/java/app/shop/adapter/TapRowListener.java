/*
 * Sends the HomePage.HomeItem behind a tapped arrow row of HomePageAdapter to showDetails on the
 * callbacks of the HomeFragment held as the adapter's callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SortMarker;
import app.config.model.HomePage;
import app.shop.ui.HomeFragment;

/* compiled from: lambda */
public final /* synthetic */ class TapRowListener implements View.OnClickListener {
    public final /* synthetic */ HomePageAdapter.ArrowViewHolder f$0;

    public TapRowListener(HomePageAdapter.ArrowViewHolder arrowViewHolder) {
        this.f$0 = arrowViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomePageAdapter.ArrowViewHolder arrowViewHolder = this.f$0;
        // Taps on a holder at RecyclerView.NO_POSITION (-1) do nothing.
        if (arrowViewHolder.getAdapterPosition() != -1) {
            HomePageAdapter homePageAdapter = arrowViewHolder.adapter;
            SortMarker sortMarker = homePageAdapter.callback;
            HomePage.HomeItem homeItemModel = homePageAdapter.items.get(arrowViewHolder.getAdapterPosition());
            // Needs the adapter's callback to be a HomeFragment; otherwise the cast throws
            // ClassCastException.
            HomeFragment homeFragment = (HomeFragment) sortMarker;
            homeFragment.callbacks.showDetails(homeItemModel);
        }
    }
}
