/*
 * Passes the Banner behind a tapped CategoryAdapter row to showProduct on the callbacks of the
 * BrandsFragment that the adapter holds as its listener.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.ContentMarker;
import app.config.model.Banner;
import app.shop.ui.BrandsFragment;

/* compiled from: lambda */
public final /* synthetic */ class OptionClickListener implements View.OnClickListener {
    public final /* synthetic */ CategoryAdapter.CategoryLinkViewHolder f$0;

    public OptionClickListener(CategoryAdapter.CategoryLinkViewHolder categoryLinkViewHolder) {
        this.f$0 = categoryLinkViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryAdapter.CategoryLinkViewHolder categoryLinkViewHolder = this.f$0;
        // Taps on a holder at RecyclerView.NO_POSITION (-1) are dropped.
        if (categoryLinkViewHolder.getAdapterPosition() != -1) {
            CategoryAdapter categoryAdapter = categoryLinkViewHolder.adapter;
            ContentMarker contentMarker = categoryAdapter.listener;
            Banner banner = categoryAdapter.items.get(categoryLinkViewHolder.getAdapterPosition());
            // The listener must be a BrandsFragment, or this cast throws ClassCastException.
            BrandsFragment brandsFragment = (BrandsFragment) contentMarker;
            brandsFragment.callbacks.showProduct(banner);
        }
    }
}
