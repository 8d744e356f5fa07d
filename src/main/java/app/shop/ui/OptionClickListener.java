/*
 * Switches the products overview to one fixed preview type taken from the settings.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

public final class OptionClickListener implements View.OnClickListener {

    public final ProductsOverviewFragment optionHost;
    public final Context context;

    public OptionClickListener(ProductsOverviewFragment optionHost, Context context) {
        this.optionHost = optionHost;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Index 3 requires the available-views array to hold at least four entries, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        optionHost.setPreviewType(AppSettings.getOverviewPageAvailableViews()[3], context, false);
    }
}
