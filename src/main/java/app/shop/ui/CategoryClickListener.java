/*
 * On click, switches the products overview to the view at index 5 of the configured available
 * views. That array needs at least six entries, or the click throws
 * ArrayIndexOutOfBoundsException.
 */
package app.shop.ui;

import android.content.Context;
import android.view.View;

import app.shop.util.AppSettings;

public final class CategoryClickListener implements View.OnClickListener {
    public final ProductsOverviewFragment productList;
    public final Context context;

    public CategoryClickListener(ProductsOverviewFragment productList, Context context) {
        this.productList = productList;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ProductsOverviewFragment f = productList;
        Context ctx = context;
        f.setPreviewType(AppSettings.getOverviewPageAvailableViews()[5], ctx, false);
    }

}
