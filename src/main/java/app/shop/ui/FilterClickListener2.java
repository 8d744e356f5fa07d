/*
 * Click handler that switches the products overview fragment to the first entry of the overview
 * page's available views, passing the captured context and false. The array is read at click time,
 * so an empty array throws ArrayIndexOutOfBoundsException.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

public final class FilterClickListener2 implements View.OnClickListener {

    public final ProductsOverviewFragment fragment;
    public final Context context;

    @Override
    public final void onClick(final View v) {
        ProductsOverviewFragment orderListFragment = this.fragment;
        Context context = this.context;
        orderListFragment.setPreviewType(AppSettings.getOverviewPageAvailableViews()[0], context, false);
    }

    public FilterClickListener2(
            final ProductsOverviewFragment orderListFragment,
            final Context context
    ) {
        super();
        this.fragment = orderListFragment;
        this.context = context;
    }
}
