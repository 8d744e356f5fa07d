/*
 * When clicked, switches the products overview to the view type at index 2 of the configured
 * available views, passing the stored context and false to setPreviewType.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

import java.util.Objects;

public final class DefaultCountryClickListener implements View.OnClickListener {
    public final Context context;
    public final ProductsOverviewFragment owner;


    public DefaultCountryClickListener(ProductsOverviewFragment orderListFragment, Context context) {
        this.owner = orderListFragment;
        this.context = context;
    }


    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Objects.requireNonNull(this.owner);
        // The settings array needs at least three entries, or this throws
        // ArrayIndexOutOfBoundsException.
        this.owner.setPreviewType(AppSettings.getOverviewPageAvailableViews()[2], this.context, false);
    }
}
