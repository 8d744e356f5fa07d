/*
 * Starts dynamic link creation on ProductPageFragment15 with the context captured at construction,
 * the same call InflaterBinder makes from the toolbar action.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class VariantPickerClick implements View.OnClickListener {
    public final ProductPageFragment15 fragment;
    public final Context context;

    @Override
    public final void onClick(View view) {
        this.fragment.createDynamicLink(this.context);
    }

    public VariantPickerClick(ProductPageFragment15 fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }
}
