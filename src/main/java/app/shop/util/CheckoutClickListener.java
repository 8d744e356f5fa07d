/*
 * On click, reaches the ProductsOverviewFragment through the search bar's filterCallback, cast to
 * CallbackHolder, and asks its listener to show the detail option for the fragment's current
 * previewType and pageType.
 */
package app.shop.util;

import android.view.View;

import app.shop.ui.CallbackHolder;
import app.shop.ui.ProductsOverviewFragment;

public final class CheckoutClickListener implements View.OnClickListener {

    public final SearchBarView host;

    public CheckoutClickListener(SearchBarView host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        ProductsOverviewFragment fragment = ((CallbackHolder) host.filterCallback).fragment;
        fragment.listener.showDetailOption(fragment.previewType, fragment.pageType);
    }
}
