/*
 * Click listener that captures a context, a Long id and two strings when it is built. On each
 * click it hands exactly those values to ProductPageFragment9.loadProduct, so they are fixed per
 * listener instance rather than read at click time.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class BundleAddClickListener implements View.OnClickListener {
    public final ProductPageFragment9 fragment;
    public final Context context;
    public final Long id;
    public final String name;
    public final String value;

    public BundleAddClickListener(ProductPageFragment9 fragment, Context context, Long id, String name, String value) {
        this.fragment = fragment;
        this.context = context;
        this.id = id;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadProduct(this.context, this.id, this.name, this.value);
    }
}
