/*
 * Shows the category behind a tapped arrow row of CategoryAdapter2 by passing it to showPageItem
 * on the listener of the CategoriesFragment that the adapter holds as its callback.
 */
package app.shop.adapter;

import android.view.View;

import app.callbacks.LabelMarker;
import app.catalog.model2.CatalogData;
import app.shop.ui.CategoriesFragment;

/* compiled from: lambda */
public final /* synthetic */ class MenuEntryClickListener implements View.OnClickListener {
    public final /* synthetic */ CategoryAdapter2.ArrowItemHolder f$0;

    public MenuEntryClickListener(CategoryAdapter2.ArrowItemHolder arrowItemHolder) {
        this.f$0 = arrowItemHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryAdapter2.ArrowItemHolder arrowItemHolder = this.f$0;
        // -1 is RecyclerView.NO_POSITION; a holder without a current position ignores the tap.
        if (arrowItemHolder.getAdapterPosition() != -1) {
            CategoryAdapter2 categoryAdapter = arrowItemHolder.adapter;
            LabelMarker labelMarker = categoryAdapter.listener;
            CatalogData.Category categoryModel = categoryAdapter.items.get(arrowItemHolder.getAdapterPosition());
            // The adapter's listener must be a CategoriesFragment, or this cast throws
            // ClassCastException.
            CategoriesFragment categoriesFragment = (CategoriesFragment) labelMarker;
            categoriesFragment.listener.showPageItem(categoryModel);
        }
    }
}
