/*
 * Reaches the ProductsOverviewFragment through the search bar's sortCallback, cast to
 * ProductListCallback, and asks its listener to show the detail selection for the fragment's
 * current previewType.
 */
package app.shop.util;

import android.view.View;

import app.shop.ui.ProductListCallback;
import app.shop.ui.ProductsOverviewFragment;

public final class ReserveClickListener implements View.OnClickListener {

    public final SearchBarView host;

    public ReserveClickListener(SearchBarView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ProductsOverviewFragment fragment = ((ProductListCallback) host.sortCallback).productList;
        fragment.listener.showDetailSelection(fragment.previewType);
    }
}
