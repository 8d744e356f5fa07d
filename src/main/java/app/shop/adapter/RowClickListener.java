/*
 * Sends the HomePage.HomeItem behind a tapped button row of HomePageAdapter to showDetails on the
 * callbacks of the HomeFragment that the adapter holds as its callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.SortMarker;
import app.config.model.HomePage;
import app.shop.ui.HomeFragment;

/* compiled from: lambda */
public final /* synthetic */ class RowClickListener implements View.OnClickListener {
    public final /* synthetic */ HomePageAdapter.ButtonViewHolder f$0;

    public RowClickListener(HomePageAdapter.ButtonViewHolder buttonViewHolder) {
        this.f$0 = buttonViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomePageAdapter.ButtonViewHolder buttonViewHolder = this.f$0;
        // A holder at RecyclerView.NO_POSITION (-1) ignores the tap instead of indexing the list.
        if (buttonViewHolder.getAdapterPosition() != -1) {
            HomePageAdapter homePageAdapter = buttonViewHolder.adapter;
            SortMarker sortMarker = homePageAdapter.callback;
            HomePage.HomeItem homeItemModel = homePageAdapter.items.get(buttonViewHolder.getAdapterPosition());
            // The adapter's callback must be a HomeFragment, or this cast throws
            // ClassCastException.
            HomeFragment homeFragment = (HomeFragment) sortMarker;
            homeFragment.callbacks.showDetails(homeItemModel);
        }
    }
}
