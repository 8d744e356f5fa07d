/*
 * On tap, switches the products overview to the second entry of the configured available views,
 * passing the stored context and false.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

public final class DefaultPageClickListener implements View.OnClickListener {
    public final ProductsOverviewFragment fragment;
    public final Context context;

    public DefaultPageClickListener(ProductsOverviewFragment productsOverviewFragment, Context context) {
        this.fragment = productsOverviewFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductsOverviewFragment productsOverviewFragment = this.fragment;
        // Index 1 needs at least two configured views; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        productsOverviewFragment.setPreviewType(AppSettings.getOverviewPageAvailableViews()[1], this.context, false);
    }
}
