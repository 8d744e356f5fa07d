/*
 * Click handler that switches the held ProductsOverviewFragment to the view type at index 6 of
 * AppSettings.getOverviewPageAvailableViews(), passing the stored context and false.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

import java.util.Objects;

public final class ContextClickListener4 implements View.OnClickListener {
    public final Context context;
    public final ProductsOverviewFragment fragment;

    public ContextClickListener4(ProductsOverviewFragment orderListFragment, Context context) {
        this.fragment = orderListFragment;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProductsOverviewFragment orderListFragment = this.fragment;
        Context context = this.context;
        // Fails fast with NullPointerException when the listener was built with a null fragment.
        Objects.requireNonNull(orderListFragment);
        orderListFragment.setPreviewType(AppSettings.getOverviewPageAvailableViews()[6], context, false);
    }
}
