/*
 * Forwards a click to the fragment's loadProduct with the context, product id, option name and
 * option value captured at construction, so each button built with a different option pair reloads
 * the product for that pair.
 */
package app.ui.productpage;

import android.content.Context;
import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {

    public final ProductPageFragment5 fragment;
    public final Context context;
    public final Long productId;
    public final String optionName;
    public final String optionValue;

    public ActionClickListener2(ProductPageFragment5 fragment, Context context,
                                Long productId, String optionName, String optionValue) {
        this.fragment = fragment;
        this.context = context;
        this.productId = productId;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadProduct(context, productId, optionName, optionValue);
    }
}
