/*
 * Click handler that switches the products overview to the fifth entry of the configured available
 * views, passing false as the final flag.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

public final class SettingsClickListener implements View.OnClickListener {
    public final ProductsOverviewFragment owner;
    public final Context context;

    public SettingsClickListener(ProductsOverviewFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // This needs at least five available views. A shorter array throws
        // ArrayIndexOutOfBoundsException.
        owner.setPreviewType(AppSettings.getOverviewPageAvailableViews()[4], context, false);
    }
}
