/*
 * Shows the category behind a tapped item row of CategoryAdapter2 through showPageItem on the
 * listener of the CategoriesFragment stored as the adapter's callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.LabelMarker;
import app.catalog.model2.CatalogData;
import app.shop.ui.CategoriesFragment;

/* compiled from: lambda */
public final /* synthetic */ class MenuItemClickListener implements View.OnClickListener {
    public final /* synthetic */ CategoryAdapter2.ItemHolder f$0;

    public MenuItemClickListener(CategoryAdapter2.ItemHolder itemHolder) {
        this.f$0 = itemHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryAdapter2.ItemHolder itemHolder = this.f$0;
        // A holder at RecyclerView.NO_POSITION (-1) ignores the tap.
        if (itemHolder.getAdapterPosition() != -1) {
            CategoryAdapter2 categoryAdapter = itemHolder.adapter;
            LabelMarker labelMarker = categoryAdapter.listener;
            CatalogData.Category category = categoryAdapter.items.get(itemHolder.getAdapterPosition());
            // Requires the adapter's listener to be a CategoriesFragment; anything else throws
            // ClassCastException.
            CategoriesFragment categoriesFragment = (CategoriesFragment) labelMarker;
            categoriesFragment.listener.showPageItem(category);
        }
    }
}
